/*
 * Reads an entire text file into a String, taking it from the file system when the path contains
 * "sdcard" and from the app's assets otherwise. Content is decoded as UTF-8 in 1024-character
 * chunks; on an I/O failure the stack trace is printed and null is returned.
 */
package com.rentefen.ladoo;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class AssetTextReader extends AppCompatActivity {

    public String readAsset(String filePath, Context context) {

        InputStream in = null;
        try {
            if(filePath.contains("sdcard")){
                // drop the seven-character scheme prefix such as "file://"
                String strFileUri = filePath.substring(7, filePath.length());
                File file=new File(strFileUri);
                in = new FileInputStream(file);
            }
            else{
                String finalPath = filePath.replace("file:///android_asset/", "");
                in = context.getAssets().open(finalPath);
            }
            Reader reader = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(in, "UTF8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // do reading, usually loop until end of file reading
            char[] charBuffer = new char[1024];
            StringBuilder objStrBuild = new StringBuilder();
            int noOfCharactersRead;
            // read returns -1 only at end of stream, so the loop stops right after the last chunk
            // has been appended.
            do
            {
                noOfCharactersRead = reader.read(charBuffer, 0, charBuffer.length);
                if (noOfCharactersRead > 0) {
                    objStrBuild.append(charBuffer, 0, noOfCharactersRead);
                }
            } while (noOfCharactersRead >= 0);

            return objStrBuild.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream after both success and failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, including a missing file, was caught.
        return null;
    }

}
