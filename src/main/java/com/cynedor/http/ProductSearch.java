/*
 * Wraps one product search call. search() fills the request's credentials, host, region and
 * partner tag from settings keys built around the associate tag, then sends it through DefaultApi
 * and logs any error list or exception. It returns null when the call throws. extractValue is
 * static but reads the config field that only the constructor assigns, so a ProductSearch must
 * exist before it is called. Both methods take their fixed text from the strings table that the
 * static block fills once.
 */
package com.cynedor.http;

import com.amazon.paapi5.v1.ApiClient;
import com.amazon.paapi5.v1.ApiException;
import com.amazon.paapi5.v1.Availability;
import com.amazon.paapi5.v1.ErrorData;
import com.amazon.paapi5.v1.PartnerType;
import com.amazon.paapi5.v1.SearchItemsRequest;
import com.amazon.paapi5.v1.SearchItemsResponse;
import com.amazon.paapi5.v1.api.DefaultApi;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

/** Search for a product based on the input values to the search index.
 */
@SuppressWarnings("nls")
public class ProductSearch {

	/**
	 * Static configuration
	 */
	protected  static Settings config;
	
	/** Associate Tag used for searches */
	protected String associateTag;

	/**
	 * Filled by the static initializer with 22 entries, so every index used below must stay under
	 * that size.
	 */
	private static final String[] strings;
	
	/** Create Product Search.
	 * @param associateTag associate Tag used for searches
	 */
	public ProductSearch(String associateTag) {
		// Static and reassigned by every constructor; extractValue depends on it being set.
		config = Settings.getInstance();
		this.associateTag=associateTag;
	}
		
	/** Perform search.
	 * @param searchItemsRequest search items request
	 * @return response
	 */
	public SearchItemsResponse search(SearchItemsRequest searchItemsRequest) {
		final boolean testMode= HTTPConnection.isLive();
		LogConfig.debugLogger.debug(strings[0]);
		// Configure ApiClient instance before passing into Api class constructor
	     ApiClient client = new ApiClient();
	     searchItemsRequest.setAvailability(Availability.INCLUDEOUTOFSTOCK);
		// Each key is a fixed prefix, the associate tag and a fixed suffix, so every tag has its
		// own access key, secret, host, region and partner tag in the settings.
		client.setAwsAccessKey(config.getString(strings[6]+ associateTag+strings[3]));
		client.setAwsSecretKey(config.getString(strings[11]+ associateTag+strings[2]));
		client.setHost(config.getString(strings[11]+ associateTag+strings[17]));
		client.setRegion(config.getString(strings[11]+ associateTag+strings[21]));
		searchItemsRequest.setPartnerTag(config.getString(strings[11]+ associateTag+strings[5]));
		searchItemsRequest.setPartnerType(PartnerType.ASSOCIATES);

	     DefaultApi api = new DefaultApi(client);
	     // Stays null if searchItems throws, and callers then receive null.
	     SearchItemsResponse response = null;
	try {
		
	     LogConfig.debugLogger.debug(strings[1]);
	     response = api.searchItems(searchItemsRequest);
	     LogConfig.debugLogger.debug(strings[12]);
	     LogConfig.debugLogger.debug(strings[10]+ response);
	     // A returned response can still carry errors; they are only logged, never thrown.
	     if (response.getErrors() != null) {
	        LogConfig.debugLogger.debug(strings[18]);
	        for (ErrorData error : response.getErrors()) {
	           LogConfig.debugLogger.debug(strings[15] + error.getCode());
	           LogConfig.debugLogger.debug(strings[8] + error.getMessage());
	           if (testMode) break;
	        }
	     }
	  } catch (ApiException e) {
	     LogConfig.debugLogger.debug(strings[20]);
	     LogConfig.debugLogger.debug(strings[13] + e.getCode());
	     LogConfig.debugLogger.debug(strings[4] + e.getResponseBody());
	     LogConfig.debugLogger.debug(strings[19] + e.getMessage());
	     // Response headers can be absent on an ApiException, so they are checked before lookup.
	     if (e.getResponseHeaders() != null) {
	    	 LogConfig.debugLogger.debug(strings[7] + e.getResponseHeaders().get(strings[16]));
	     }
	     e.printStackTrace();
	  } catch (Exception e) {
	     LogConfig.debugLogger.debug(strings[9] + e.getMessage());
	     e.printStackTrace();
	  }
	  return response;
	}
	
	/** Extract value of parameter from a page, using the configured markers for that parameter.
	 */
	public static String extractValue(String page, String parameter) {
		boolean testMode= HTTPConnection.isLive();
		int p, q;
		String value=null;
		// Looks up the configured marker list for the parameter; the text following a found marker
		// becomes the value. The method returns null when no marker occurs in the page.
		for (String marker: config.getList(strings[11]+parameter+strings[14])) {
			if ((p=page.indexOf(marker)) != -1) {
				value=page.substring(p+marker.length());
				if ((q=value.indexOf(""))!=-1) {
					value=value.substring(0,q);
				}
				if ((q=value.indexOf(""))!=-1) {
					value=value.substring(0,q);
				}
			}
			if (testMode) break;
		}

		return value;
	}

	/** Decodes a blob of length-prefixed strings into out, starting at index n; returns the next free index. */
	private static int decode(String blob, int firstLength, int key, String[] out, int n) {
		// The first segment uses the given length; each later segment's length is read from the
		// single char just before it.
		int length = firstLength;
		int pos = 0;
		while (true) {
			// A segment that would run past the blob's end stops decoding and fills every
			// remaining slot from n onward with empty strings.
			if (pos + length > blob.length()) { java.util.Arrays.fill(out, n, out.length, ""); return n; }
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0: mask = 28; break;
					case 1: mask = 115; break;
					case 2: mask = 103; break;
					case 3: mask = 45; break;
					case 4: mask = 115; break;
					case 5: mask = 113; break;
					default: mask = 92; break;
				}
				// Each char is XORed with the key combined with a mask that repeats every seven
				// positions.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			out[n++] = new String(chars).intern();
			pos += length;
			if (pos >= blob.length()) {
				return n;
			}
			// each following string is prefixed by its length
			length = blob.charAt(pos);
			pos++;
		}
	}
	static
	{
		String[]decoded=new String[22];
		// The second call continues at the index the first one returned, so both blobs share one
		// array.
		int n=decode("", 33, 113, decoded, 0);
		decode("", 25, 67, decoded, n);
		strings=decoded;
	}
}
