package com.torvitra.games.lib.notyx;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Taula de records d'un joc, tal com la retorna el servidor
 */
public class Records {
	@Expose
	private List<Record> records	= new ArrayList<Record>();
	
	public List<Record> getRecords() {
		return records;
	}
	
	/**
	 * Afegeix a la taula el record propi de l'usuari, o el millora si ja hi és, i la reordena
	 */
	public void addUserRecord(String name, String idUser, long score) {
		// Negative scores are ignored and leave the table untouched, unsorted and unnumbered.
		if (score < 0) return;
		Record own = null;
		for (Record record : records) {
			// The last matching entry wins; a null idUser never matches, so it always adds a new
			// row.
			if (idUser != null && idUser.equals(record.getIdUser())) own = record;
		}
		if (own == null) {
			// The position -1 never survives: the renumbering below overwrites it.
			records.add(new Record(null, idUser, name, -1, score));
		} else if (score > own.getPunts()) {
			own.setNom(name);
			own.setPunts(score);
		}
		// Descending by score; Collections.sort is stable, so equal scores keep their previous
		// order.
		Collections.sort(records, new Comparator<Record>() {
			public int compare(Record r1, Record r2) {
				return Long.compare(r2.getPunts(), r1.getPunts());
			}
		});
		// Positions are 1-based, e.g. scores 90, 50, 50 get 1, 2, 3.
		for (int i = 0; i < records.size(); i++) records.get(i).setPosicio(i + 1);
	}
}
