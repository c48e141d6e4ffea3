/*
 * Declares the app's HTTP API as annotated methods, from which AndroidAnnotations builds a client
 * on Spring's RestTemplate. Each call fills its URL placeholders from @Path arguments matched by
 * name and sends the request through MyAuthInterceptor. Gson then maps the JSON body onto the
 * declared response class. Request failures surface as RestClientException.
 */
package de.belvonia.livestream.rest;

import de.belvonia.livestream.models.DeviceTokenJson;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Gson is the only converter, so request bodies and replies must both map through Gson, and every
 * request passes through MyAuthInterceptor.
 */
@Rest(rootUrl = "https://api.broadcaster.example", converters = { GsonHttpMessageConverter.class }, interceptors = { MyAuthInterceptor.class })
public interface RestClient {

	// The channel string is expanded into the query by Spring's URI template handling.
	@Get("/clips/current?channel={channel}")
	public ResponseJsonClip getGenerellClips(@Path String channel) throws RestClientException;
	
	@Get("/clips/detail?clip_id={clip_id}")
	public ResponseJsonClip getClipDetails(@Path int clip_id) throws RestClientException;	
	
	// getCategoryClipsSite uses this same template, so both methods send an identical request for
	// the same arguments.
	@Get("/clips/category?channel={channel}&category_id={category_id}&limit={limit}&page={page}")
	public ResponseJsonClip getCategoryClips(@Path String channel, @Path int category_id, @Path int limit, @Path int page) throws RestClientException;
	
	@Get("/clips/category?channel={channel}&category_id={category_id}&limit={limit}&page={page}")
	public ResponseJsonClip getCategoryClipsSite(@Path String channel, @Path int category_id, @Path int limit, @Path int page) throws RestClientException;
	
	// getShowFormatSite uses this same template and sends exactly the same request.
	@Get("/clips/show-format?channel={channel}&show_format_id={show_format_id}&limit={limit}&page={page}")
	public ResponseJsonClip getShowFormatClips(@Path String channel, @Path int show_format_id, @Path int limit, @Path int page) throws RestClientException;
	
	@Get("/clips/show-format?channel={channel}&show_format_id={show_format_id}&limit={limit}&page={page}")
	public ResponseJsonClip getShowFormatSite(@Path String channel, @Path int show_format_id, @Path int limit, @Path int page) throws RestClientException;
	
	@Get("/clips/highlights?channel={channel}")
	public ResponseJsonClip getHighlightClips(@Path String channel) throws RestClientException;

	@Get("/show-format/list?channel={channel}")
	public ResponseJsonShowFormat getShowsList(@Path String channel) throws RestClientException;
	
	@Get("/category/list?channel={channel}")
	public ResponseJsonCategories getCategoryList(@Path String channel) throws RestClientException;
	
	@Get("/news/list?channel={channel}")
	public ResponseJsonNews getNewsList(@Path String channel) throws RestClientException;
	
	// The int id is turned into text when the placeholder is expanded.
	@Get("/news/detail?news_id={news_id}")
	public ResponseJsonNews getNewsDetails(@Path int news_id) throws RestClientException;
	
	// The query keys page and limit are filled from the pageNumber and pageSize placeholders, not
	// from parameters named page or limit. The size comes before the page, as the callers pass them.
	@Get("/search/list?search={search}&page={pageNumber}&limit={pageSize}")
	public ResponseJsonClip getGlobalClips(@Path String search, @Path int pageSize, @Path int pageNumber) throws RestClientException;
		
	@Get("/config/load")
	public ResponseJsonConfig getConfig() throws RestClientException;
	
	// Sends the DeviceTokenJson as a JSON body. It declares no RestClientException, but that
	// exception is unchecked and can still be thrown.
	@Post("/notification/register")
	public ResponseJsonNotification registerToken(@Body DeviceTokenJson post);
	
	// The autocomplete argument fills the search query key, so the placeholder name differs from
	// the key.
	@Get("/search/suggestion-list?search={autocomplete}")
	public ResponseKeywordJson getAutocomplete(@Path String autocomplete) throws RestClientException;
	
	// Exposes the underlying RestTemplate so callers can change its settings, such as the request
	// factory or interceptors, at run time.
	RestTemplate getRestTemplate();
}
