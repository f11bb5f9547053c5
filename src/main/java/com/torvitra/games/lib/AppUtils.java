package com.torvitra.games.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cat.lib.errors.ErrorEx;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.NumberToString;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class AppUtils
{
	/**
	 * Returns null when the connection, the stream or the decoding fails, with the cause left in
	 * error.
	 */
	public static Drawable getHttpImage(String url, String filename, ErrorEx error)
	{
		Drawable res = null;
		HttpURLConnection conn = HttpUtils.requestUrlConnection(url, HttpUtils.METHOD_GET, null, null, null, HttpUtils.DEFAULT_TIME_OUT, error);
		if (error.getError() == null)
		{
			InputStream in = HttpUtils.getInputStream(conn, url, error);
			if(in != null && error.getError() == null)
			{
				try
				{
					res = Drawable.createFromStream(in, filename);
				}
				catch(OutOfMemoryError oome)
				{
					// Bitmap decoding can exhaust the heap, so OutOfMemoryError is caught and
					// reported as an error instead of ending the app.
					error.setError("OUT_OF_MEMORY",  "CODE: OUT_OF_MEMORY", "DESCRIPTION: No s'ha pogut carregar la imatge", "EXCEPTION: "+oome.getMessage());
				}
				catch(Exception e)
				{
					error.setError("UNKNOW_ERROR",  "DESCRIPTION: No s'ha pogut carregar la imatge", "EXCEPTION: "+e.getMessage());
				}
			}
		}
		// conn is used unchecked here, so a failed request that returns null would throw at this
		// point.
		conn.disconnect();
		return res;
	}
	
	
	/**
	 * Returns a copy of input with its corners rounded at a 12-pixel radius, or null if input is
	 * null.
	 */
	public static Bitmap arrodonirMarc(Bitmap input)
	{
		Bitmap output = null;
		if (input != null)
		{
			output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
			if (output != null)
			{
				Canvas canvas = new Canvas(output);
				final int color = 0xff424242;
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
				final RectF rectF = new RectF(rect);
				final float roundPx = 12;

				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(color);
				// The grey rounded rectangle acts only as a mask, because its colour is replaced
				// in the next step.
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

				// SRC_IN keeps source pixels only where the mask is opaque, so the image shows
				// inside the rounded shape and the corners stay transparent.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(input, rect, rect, paint);
			}
		}
		return output;
	}
	
	/**
	 * Returns input unchanged when it is null or its bitmap cannot be rounded.
	 */
	public static Drawable arrodonirMarc(Context context, Drawable input)
	{
		Drawable output = input;
		if (input != null)
		{
			// Any Drawable that is not a BitmapDrawable throws ClassCastException here.
			BitmapDrawable drawable = (BitmapDrawable)input;
			Bitmap bitmap = drawable.getBitmap();
			if (bitmap != null)
			{
				bitmap = arrodonirMarc(bitmap);
				if (bitmap != null)  output = new BitmapDrawable(context.getResources(), bitmap);
			}
		}
		return output;
	}
	
	public static void shareToSocialApps(Context context, String subject, String text)
	{
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(sendIntent, "Compartir"));
	}
	
	/*-----------------------------------------------------------------------------------
	 * Implementació de les funcions de graficació estàndard d'Android
	 -------------------------------------------------------------------------------------*/
	/**
	 * Dibuixa un text en gris clar amb la mida i l'alineació indicades.
	 */
	public static void drawText(String text, float x, float y, int textSize, Canvas canvas, Paint.Align align)
	{
		Paint paint = new Paint();
		paint.setARGB(255, 200, 200, 200);
		paint.setTextAlign(align);
		paint.setTextSize(textSize);
		canvas.drawText(text, x, y, paint);
	}
	
	/**
	 * Generació d'un text a partir d'uns Paint. En el primer s'indicarà el color i el gruix del traç i en el segond el color del text.
	 * @param text		Text que es generarà
	 * @param x			Coordenades x on renderitzarem el text
	 * @param y			Coordenades y on renderitzarem el text
	 * @param canvas	On es  generarà el text
	 * @param path		Camí auxiliar per generar el text
	 * @param textOutlinedPaint	El perfil del text tindrà un gruix i un color depenent dels paràmetres d'aquest Paint
	 * @param textPaint	El text será dibuixat a partir de les opcions d'aquest Paint
	 */
	public static void drawOutlinedText(String text, float x, float y, Canvas canvas, Path path, Paint textOutlinedPaint, Paint textPaint)
	{
		textOutlinedPaint.getTextPath(text, 0, text.length(), x, y, path);
		path.close();
		canvas.drawPath(path, textOutlinedPaint);
		canvas.drawPath(path, textPaint);
	}
	
	/**
	 * Genera el text amb unes unitats.
	 * @param tempsEnDecimes		Temps en decimes
	 * @param incloureDecimes		TRUE Mostrarà els decimes del segon amb la notació " darrera segons
	 * @return						Text amb la imatge del temps lligat a les unitats
	 * Nomé generara les unitats que tinguin quantitats superiors a zero, no generarà unitats inferiors a zero si no son imprescindibles per 
	 * expressar tots els dígits.
	 */
	public static String tempsAsString(int tempsEnDecimes, boolean incloureDecimes)
	{
		int seg, min, hor, dia, dec;
		String res, semiRes, txtDec, txtDia, txtHor, txtMin, txtSeg;
		
		// The divisor of 100 treats the input as hundredths of a second, so dec is 0..99 and is
		// printed with two digits.
		seg = tempsEnDecimes / 100;
		dec = tempsEnDecimes - seg * 100;
		// Each unit is carried into the next larger one only once it overflows. For example,
		// 9000123 gives "1d 1h 0m 1s", plus " 23"" when tenths are included.
		min = hor = dia = 0;
		if (seg >= 60)
		{
			min = seg /60;
			seg -= (min * 60);
		}
		if (min >= 60)
		{
			hor = min / 60;
			min -= (hor * 60);
		}
		if (hor >= 24)
		{
			dia = hor / 24;
			hor -= (dia * 24);
		}
		txtDia = NumberToString.toString(dia);
		txtHor = NumberToString.toString(hor);
		txtMin = NumberToString.toString(min);
		txtSeg = NumberToString.toString(seg);
		txtDec = NumberToString.toString(dec, 2);
		
		// Leading zero units are dropped, but the zeros that follow the first non-zero unit are
		// kept.
		if (dia > 0)  semiRes = txtDia + "d " + txtHor + "h " + txtMin + "m " + txtSeg + "s";
		else if (hor > 0)  semiRes = txtHor + "h " + txtMin + "m " + txtSeg + "s";
		else if (min > 0)  semiRes = txtMin + "m " + txtSeg + "s";
		else  semiRes = txtSeg + "s";
		
		if (incloureDecimes)  res = semiRes + " " + txtDec + "\"";
		else  res = semiRes;
		
		return res;
	}
}
