/*
 * Static wrappers that send all JSON conversion through one shared Gson instance with default
 * settings.
 */
package com.norreza.epwk_lib.util;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {
	private static Gson create(){
		return GsonHolder.gson;
	}
	/**
	 * Holder class: the JVM creates the Gson once, when create first touches this class, so no
	 * locking is needed.
	 */
	private static class GsonHolder{
		private static Gson gson = new Gson();
	}
	
	public static <T> T fromJson(String json, Class<T> classOfT){
		return create().fromJson(json, classOfT);
	}
	
	public static <T> T fromJson(String json, Type typeOfT){
		return create().fromJson(json, typeOfT);
	}
	
	public static <T> T fromJson(JsonReader reader, Type typeOfT){
		return create().fromJson(reader, typeOfT);
	}
	
	public static <T> T fromJson(Reader json, Class<T> classOfT){
		return create().fromJson(json, classOfT);
	}
	
	public static <T> T fromJson(Reader json, Type typeOfT){
		return create().fromJson(json, typeOfT);
	}
	
	public static String toJson(Object object){
		return create().toJson(object);
	}
	
	public static String toJson(Object object, Type typeOfT){
		return create().toJson(object,typeOfT);
	}
}
