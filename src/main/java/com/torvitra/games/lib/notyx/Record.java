/*
 * Holds one Gson-exposed entry of a records table, with nom, punts, data, posicio and idUser
 * fields; posicio stays -1 until set.
 */
package com.torvitra.games.lib.notyx;

import com.google.gson.annotations.Expose;

public class Record {
	@Expose
	private String nom		= null;
	@Expose
	private long punts		= 0;
	@Expose
	private String data		= null;
	@Expose
	private int posicio		= -1;
	@Expose
	private String idUser	= null;
	
	/**
	 * Empty constructor for deserialization; fields keep their defaults until filled.
	 */
	public Record() {}
	
	/**
	 * Parameters come in alphabetical order, not field order: data, idUser, nom, posicio, punts.
	 */
	public Record(String data,String idUser,String nom,int posicio,long punts) {
		this.data = data;
		this.idUser = idUser;
		this.nom = nom;
		this.posicio = posicio;
		this.punts = punts;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public long getPunts() {
		return punts;
	}

	public void setPunts(long punts) {
		this.punts = punts;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getPosicio() {
		return posicio;
	}

	public void setPosicio(int posicio) {
		this.posicio = posicio;
	}

	public String getIdUser() {
		return idUser;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}
}
