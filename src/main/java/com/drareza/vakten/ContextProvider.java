/*
 * Lazily builds one shared VaktenContext for the process and fills it from the package info and
 * three bundled asset files. getVaktenContext does the setup only on its first call, using the
 * application Context that VaktenApplication stores, so that Context must be set before the first
 * call. readAssetBytes turns each asset into a byte array, which is handed to the context as key
 * and credential data.
 */
package com.drareza.vakten;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is responsible for providing the application with an instance of
 * VaktenContext and performing all neccesary initializations.
 * 
 */
public final class ContextProvider {

    /**
     * Null until the first getVaktenContext call; after that, every call returns this same object.
     */
    private static VaktenContext context;

    /**
     * Returns an instance of {@link com.drareza.vakten.lib.VaktenContext} and performs all neccessary initializations for it.
     * If the method is called multiple times in the same application process the subsequent calls will return the same object.
     * 
     * @return {@link com.drareza.vakten.lib.VaktenContext}
     */
    public static VaktenContext getVaktenContext() {
        if (context == null) {
            Context androidContext = VaktenApplication.getContext();
            context = VaktenContext.getInstance(androidContext);
            try {
                context.setLabel("Vakten");
                // Everything from the first hyphen on is dropped, so a versionName such as
                // "2.3-beta" is stored as "2.3"; a name without a hyphen is kept as it is.
                String versionString = androidContext.getPackageManager().getPackageInfo(androidContext.getPackageName(), 0).versionName;
                if (versionString.indexOf("-") > -1) {
                    versionString = versionString.split("-")[0];
                }
                context.setVersion(versionString);

                AssetManager am = androidContext.getAssets();
                byte[] apiKey = readAssetBytes(am, ASSET_API_KEY);
                byte[] credential = readAssetBytes(am, ASSET_CREDENTIAL);
                byte[] appConst = readAssetBytes(am, ASSET_APP_CONST);
                
                context.setApiKey("1-proto5", apiKey);
                context.setServerCredentials(credential, appConst);
            } catch (VaktenException e) {
                AppHelper.handleException(e);
            } catch (PackageManager.NameNotFoundException e) {
                AppHelper.handleException(e);
            }
        }
        return context;
    }

    /**
     * Reads the whole asset into memory one byte at a time. If opening or reading fails, it logs
     * the stack trace and returns an empty array, so the result is never null.
     */
    private static byte[] readAssetBytes(AssetManager am, String filename) {
        InputStream in = null;
        ByteArrayOutputStream os = null;
        byte[] data = null;
        try {
            in = am.open(filename);
            os = new ByteArrayOutputStream();

            int b = 0;
            while ((b = in.read()) != -1) {
                os.write(b);
            }
            data = os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            data = new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    private static final String ASSET_API_KEY = "1-proto5-pub.der";

    private static final String ASSET_APP_CONST = "app_const.bin";

    private static final String ASSET_CREDENTIAL = "credential.bin";

    
}
