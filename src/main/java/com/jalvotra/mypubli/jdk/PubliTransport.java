/*
 * Carries the fields of a server exchange as Gson-exposed properties with plain getters and
 * setters.
 */
package com.jalvotra.mypubli.jdk;

import cat.lib.utils.StringUtils;

import com.google.gson.annotations.Expose;

public class PubliTransport {
	@Expose
	private String api			= null;
	@Expose
	private String result		= null;
	@Expose
	private String newPackage	= null;
	@Expose
	private String publiNetwork	= null;
	@Expose
	private String variables	= null;
	@Expose
	private int versio			= 0;

	public String getApi() {
		return api;
	}

	public String getResult() {
		return result;
	}

	public String getPackage() {
		return newPackage;
	}

	public String getPubliNetwork() {
		return publiNetwork;
	}

	public String getVariables() {
		return variables;
	}

	public int getVersio() {
		return versio;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Package, network and variables pass through StringUtils.notEmpty, while api and result are
	 * stored as given.
	 */
	public void setPackage(String value) {
		newPackage = StringUtils.notEmpty(value);
	}

	public void setPubliNetwork(String value) {
		publiNetwork = StringUtils.notEmpty(value);
	}

	public void setVariables(String value) {
		variables = StringUtils.notEmpty(value);
	}

	public void setVersio(int value) {
		versio = value;
	}
	
	/**
	 * Nulls every element of the given array, not this object's fields; a null array is ignored.
	 */
	public void clearArray(Object value[]) {
		if (value != null) {
			for (int cont1 = 0; cont1 < value.length; cont1++) value[cont1] = null;
		}
	}
	
	/**
	 * Resets the string fields but keeps versio.
	 */
	public void clear() {
		api = null;
		result = null;
		newPackage = null;
		publiNetwork = null;
		variables = null;
	}
}
