/*
 * Sends the app's HTTP calls to the server through one Spring RestTemplate, built and set up once
 * in the constructor and then shared by every request method. Each method adds a path to rootUrl
 * and, for GET calls, fills {name} placeholders in the query from a map. It then calls exchange
 * and returns the body as converted by Gson. Every request goes through the one interceptor added
 * at construction, so converters and interceptors stay the same across all calls.
 */
package de.belvonia.livestream.rest;

import android.content.Context;

import de.belvonia.livestream.models.DeviceTokenJson;
import de.belvonia.livestream.utils.ConfigConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * RestClient
 * Restcalls per HTTP-Protokoll zum Webserver mit Spring for Android.
 * 
 */
public final class RestClient_ implements RestClient {
	/**
	 * Created by the instance initializer, so it already exists when the constructor body changes
	 * its converters and interceptors.
	 */
	private RestTemplate restTemplate;
	/**
	 * Base of every request URL; each method adds a path that starts with "/".
	 */
	private String rootUrl;
	
	{
		restTemplate = new RestTemplate();
		rootUrl = ConfigConstants.BASE_URL;
	}

	/**
	 * Clearing the default converters leaves Gson as the only one, so request and response bodies
	 * are read and written as JSON only. A new interceptor list is set before the add, so the
	 * interceptor from MyAuthInterceptor_.getInstance_(context) is the only one and runs on each
	 * request.
	 */
	public RestClient_(Context context) {
		restTemplate.getMessageConverters().clear();
		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		restTemplate.setInterceptors(new ArrayList());
		restTemplate.getInterceptors().add(MyAuthInterceptor_.getInstance_(context));
	}

	/**
	 * Returns the same configured instance, so callers using it directly get the same Gson
	 * converter and interceptor.
	 */
	@Override
	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Override
	public ResponseJsonConfig getConfig() {
		String url = rootUrl + "/config/load";

	    // No URL variables are needed, so the plain URL is passed. With RestTemplate's default
	    // error handler, a 4xx or 5xx status throws instead of returning, and getBody() is null
	    // when the response has no body.
	    ResponseEntity<ResponseJsonConfig> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonConfig.class);

	    return response.getBody();

	}

	@Override
	public ResponseJsonCategories getCategoryList(String channel) {
		
		// Map keys must match the {name} placeholders in the URL template; exchange expands and
		// encodes each value into the query string.
		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("channel", channel);
        
        String url =  rootUrl + "/category/list?channel={channel}";

		ResponseEntity<ResponseJsonCategories> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonCategories.class, urlVariables);

	    return response.getBody();		
	}

	@Override
	public ResponseJsonShowFormat getShowsList(String channel) {
		
		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("channel", channel);

        String url = rootUrl + "/show-format/list?channel={channel}";

	    ResponseEntity<ResponseJsonShowFormat> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonShowFormat.class, urlVariables);

	    return response.getBody();	
	}

	@Override
	public ResponseKeywordJson getAutocomplete(String autocomplete) {
		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("autocomplete", autocomplete);

        // The map key "autocomplete" fills the placeholder, which is sent as the "search" query
        // parameter.
        String url = rootUrl + "/search/suggestion-list?search={autocomplete}";

		ResponseEntity<ResponseKeywordJson> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseKeywordJson.class, urlVariables);

	    return response.getBody();	
	}

	@Override
	public ResponseJsonClip getGlobalClips(String search, int pageSize, int pageNumber) {
		
		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("search", search);
        urlVariables.put("pageNumber", pageNumber);
        urlVariables.put("pageSize", pageSize);

        // pageNumber fills "page" and pageSize fills "limit"; the parameter order is (search,
        // pageSize, pageNumber). For example, getGlobalClips("wetter", 10, 2) gives
        // /search/list?search=wetter&page=2&limit=10.
        String url = rootUrl + "/search/list?search={search}&page={pageNumber}&limit={pageSize}";

	    ResponseEntity<ResponseJsonClip> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonClip.class, urlVariables);

	    return response.getBody();	
	}

	@Override
	public ResponseJsonClip getHighlightClips(String channel) {
		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("channel", channel);
        
        String url = rootUrl + "/clips/highlights?channel={channel}";

		ResponseEntity<ResponseJsonClip> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonClip.class, urlVariables);

	    return response.getBody();	
	}

	@Override
	public ResponseJsonClip getGenerellClips(String channel) {	
		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("channel", channel);

        String url = rootUrl + "/clips/current?channel={channel}";

	    ResponseEntity<ResponseJsonClip> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonClip.class, urlVariables);

	    return response.getBody();		
	}

	@Override
	public ResponseJsonClip getCategoryClips(String channel, int category_id, int limit, int page) {

		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("category_id", category_id);
        urlVariables.put("channel", channel);
        urlVariables.put("limit", limit);
        urlVariables.put("page", page);
        
        // The int ids and paging values are boxed into the map and written as decimal text, e.g.
        // category_id 7, limit 10, page 1 gives ...&category_id=7&limit=10&page=1.
        String url = rootUrl + "/clips/category?channel={channel}&category_id={category_id}&limit={limit}&page={page}";

		ResponseEntity<ResponseJsonClip> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonClip.class, urlVariables);

	    return response.getBody();
	}
	
	@Override
	public ResponseJsonClip getCategoryClipsSite(String channel, int category_id, int limit, int page) {

		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("category_id", category_id);
        urlVariables.put("channel", channel);
        urlVariables.put("limit", limit);
        urlVariables.put("page", page);
        
        // Builds the same request as getCategoryClips with the same path, parameters and response
        // type.
        String url = rootUrl + "/clips/category?channel={channel}&category_id={category_id}&limit={limit}&page={page}";

		ResponseEntity<ResponseJsonClip> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonClip.class, urlVariables);

	    return response.getBody();
	}

	@Override
	public ResponseJsonClip getShowFormatClips(String channel, int show_format_id, int limit, int page) {
		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("channel", channel);
        urlVariables.put("limit", limit);
        urlVariables.put("page", page);
        urlVariables.put("show_format_id", show_format_id);
        
        String url = rootUrl + "/clips/show-format?channel={channel}&show_format_id={show_format_id}&limit={limit}&page={page}";

		ResponseEntity<ResponseJsonClip> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonClip.class, urlVariables);

	    return response.getBody();
	}
	
	@Override
	public ResponseJsonClip getShowFormatSite(String channel, int show_format_id, int limit, int page) {
		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("channel", channel);
        urlVariables.put("limit", limit);
        urlVariables.put("page", page);
        urlVariables.put("show_format_id", show_format_id);
        
        // Builds the same request as getShowFormatClips.
        String url = rootUrl + "/clips/show-format?channel={channel}&show_format_id={show_format_id}&limit={limit}&page={page}";

		ResponseEntity<ResponseJsonClip> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonClip.class, urlVariables);

	    return response.getBody();
	}

	@Override
	public ResponseJsonClip getClipDetails(int clip_id) {

		Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("clip_id", clip_id);
        
        String url = rootUrl + "/clips/detail?clip_id={clip_id}";

	    ResponseEntity<ResponseJsonClip> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonClip.class, urlVariables);

	    return response.getBody();
	}

	@Override
	public ResponseJsonNews getNewsList(String channel) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("channel", channel);

        String url = rootUrl + "/news/list?channel={channel}";

	    ResponseEntity<ResponseJsonNews> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonNews.class, urlVariables);

	    return response.getBody();
	}

	@Override
	public ResponseJsonNews getNewsDetails(int news_id) {
	      Map<String, Object> urlVariables = new HashMap<String, Object>();
	        urlVariables.put("news_id", news_id);
	        
	        String url = rootUrl + "/news/detail?news_id={news_id}";

		    ResponseEntity<ResponseJsonNews> response = restTemplate.exchange(url, HttpMethod.GET, null, ResponseJsonNews.class, urlVariables);

		    return response.getBody();
	}

	@Override
	public ResponseJsonNotification registerToken(DeviceTokenJson token) {
		// The token is the request body; with Gson as the only converter it is sent as JSON in a
		// POST with no URL variables.
		HttpEntity<DeviceTokenJson> requestEntity = new HttpEntity(token);
        
        String url = rootUrl + "/notification/register";

	    ResponseEntity<ResponseJsonNotification> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, ResponseJsonNotification.class);

	    return response.getBody();	
	}
}
