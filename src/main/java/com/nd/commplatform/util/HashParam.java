/*
 * HashMap helper whose putParam ignores null keys and stores null values as empty strings.
 */
package com.nd.commplatform.util;

import java.util.HashMap;

public class HashParam<K, V> extends HashMap {

	public V putParam(K key, V value) {
		if(key == null)
			return null;
		if (value == null) 
			return (V)put(key, "");
		else
			return (V)put(key, value);
	}
	
}
