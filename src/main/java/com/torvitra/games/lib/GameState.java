/*
 * Keeps one game string and stores it in a file named state.json under gameDir, AES-encrypted when
 * the constructor gets a key that a cipher can be built from and unencrypted otherwise. save opens
 * the file and passes the stream to write, which puts a version int and then the string; load
 * opens it and passes it to read, which restores the string only when the version matches. Both
 * ciphers are built once in the constructor, so the key cannot change afterwards. startGame clears
 * the string only in memory until save is called.
 */
package com.torvitra.games.lib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class GameState {
	
	/**
	 * Written first and compared on read; a file holding another version leaves game as it was.
	 */
	private final static int VERSION = 1;	
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;	
	private byte[] rawKey = null;
	private String game = null;	
	private File gameDir = null;
	public GameState(byte[] rawKey, File gameDir){	
		this.rawKey = rawKey;
		this.gameDir = gameDir;
		if(rawKey != null)
			initCipher();
	}
	
	/**
	 * Any failure here, such as a key length AES does not accept, nulls both ciphers, so write and
	 * read quietly fall back to unencrypted streams.
	 */
	private void initCipher(){
		try {
			final SecretKeySpec key = new SecretKeySpec(rawKey, "AES");				 
			this.encryptCipher = Cipher.getInstance("AES");
			this.decryptCipher = Cipher.getInstance("AES");
			
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {			
			this.encryptCipher = null;		
			this.decryptCipher = null;		
		}
	}

	public String getGame() {
		return game;
	}
	public void setGame(String game) {
		this.game = game;
	}
	
	/**
	 * Returns true only when both values were written and close succeeded; a failed flush is
	 * logged but does not change the result. Closing the CipherOutputStream is what finishes the
	 * cipher and writes the last block, so close must run even after an error.
	 */
	private boolean write(OutputStream output){
		boolean res = false;
		DataOutputStream os = null;
		try {
			if(encryptCipher != null)
				os = new DataOutputStream(new CipherOutputStream(output, encryptCipher));
			else
				os = new DataOutputStream(output);
						
			os.writeInt(GameState.VERSION);
			// A null game is stored as an empty string, and read turns an empty string back into
			// null, so an empty name and no game cannot be told apart.
			if(game != null)
				os.writeUTF(game);
			else
				os.writeUTF("");
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(os != null){
				try {
					os.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					os.close();
				} catch (Exception e) {
					res = false;
					e.printStackTrace();
				}
			}
		}
		return res;
	}
	
	/**
	 * Errors are only printed: on a version mismatch or a failed read, game keeps the value it had
	 * before.
	 */
	private void read(InputStream input){
		try {
			DataInputStream is = null;
			if(decryptCipher != null)
				is = new DataInputStream(new CipherInputStream(input, decryptCipher));
			else
				is = new DataInputStream(input);

			if(GameState.VERSION == is.readInt()){
				game = is.readUTF();
				if(game.length() == 0)
					game = null;				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void startGame(){
		game = null;		
	}

	/**
	 * Returns false when gameDir is null or the file cannot be opened; otherwise the result of
	 * write.
	 */
	public boolean save(){
		if(gameDir != null){			
			FileOutputStream fos = null;
			try { 
				 fos = new FileOutputStream(new File(gameDir, "state.json"));
				 return write(fos);
			 } catch (FileNotFoundException e) {
				 e.printStackTrace();
			 }finally{
				 if(fos != null){
					 try {
						 fos.flush();							 
						 fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}					 
				}
			 }
		}
		return false;
	}
	/**
	 * Returns true whenever the file could be opened, even if read then failed or found another
	 * version; false only when gameDir is null or the file is missing.
	 */
	public boolean load(){
		boolean res = false;
		
		if(gameDir != null){						
			InputStream fin = null;
			try { 
				 fin = new FileInputStream(new File(gameDir, "state.json"));
				 read(fin);
				 res = true;				 
			 } catch (FileNotFoundException e) {
				 res = false;				 
			 } finally{
				 if(fin != null){
					 try {
						fin.close();
					} catch (IOException e) {						
						e.printStackTrace();
					}
				 }
			 }
		}
		
		return res;
	}
	

}
