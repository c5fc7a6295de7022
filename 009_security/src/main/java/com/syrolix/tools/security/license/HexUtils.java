/*
 * Stores byte arrays as text files of hex pairs and reads them back, so a license can be kept as
 * plain text. Each byte is shifted by 0x80 before it is hex encoded and shifted back when it is
 * decoded, so the writer and the reader must stay in step. The writer breaks lines every
 * BYTES_PER_LINE bytes, and the reader ignores line breaks.
 */
package com.syrolix.tools.security.license;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class HexUtils
{
    /**
     * 48 bytes become 96 hex characters per line; the reader does not depend on this width.
     */
    private static final int BYTES_PER_LINE = 48;
	private final static String HEX_FILE_ENCODING = "UTF-8";
	
	
	public static void _toHexFile(byte[] bytes, String fileName) throws FileNotFoundException
    {
   		FileOutputStream fos = new FileOutputStream(fileName);
   		try
        {
   			_toHexFile(bytes, new PrintWriter(new OutputStreamWriter(fos, HEX_FILE_ENCODING)));
        } 
   		catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }
    
    public static void _toHexFile(byte[] bytes, PrintWriter writer)
    {
        try
        {
            int counter = 0;
            for (byte b : bytes)
            {
                writer.print(byteToHex(b));
                counter++;
                if (counter == BYTES_PER_LINE)
                {
                    counter = 0;
                    writer.println();
                }
            }
        }
        finally
        {
            if (writer != null)
            {
                writer.flush();
                writer.close();
            }
        }
    }

    /**
     * The int holds a promoted byte in -128..127, and adding 0x80 maps it to 0..255: -128 gives
     * "00", 0 gives "80" and 127 gives "ff". One-digit results get a leading zero, so every byte
     * takes two characters.
     */
    private static String byteToHex(int b)
    {
        String s = Integer.toHexString(b + 0x80);
        return s.length() == 2 ? s : "0" + s;
    }
    
    public static byte[] _fromHexFile(String fileName) throws IOException
    {
    	ByteArrayOutputStream baos = null;
    	BufferedReader br = null;
    	try
    	{
	        br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), HEX_FILE_ENCODING));
	        String line = br.readLine();
	        baos = new ByteArrayOutputStream();
	        while(line != null)
	        {
	            // An odd trailing character on a line is ignored. A pair that is not hex makes
	            // parseInt throw NumberFormatException, which this method does not catch.
	            int counter = line.length() / 2;
	            for(int i=0; i < counter; i++)
	            {
	                String woord = line.substring(i*2, i*2+2);
	                Integer integer = Integer.parseInt(woord, 16);
	                Byte b =  Integer.valueOf(integer.intValue() - 0x80).byteValue();
	                baos.write(new byte[]{b});
	            }
	            line = br.readLine();
	        }
    	}
    	finally
    	{
    		if (baos != null)
    		{
    			baos.flush();
    			baos.close();
    		}
    		if (br != null)
    			br.close();
    	}
        return baos.toByteArray();
    }
}
