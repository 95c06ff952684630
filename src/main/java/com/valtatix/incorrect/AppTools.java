package com.valtatix.incorrect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Helpers shared by the screens: the score image, the share folder and file, and warnings.
 */
public class AppTools {

    /**
     * Draws the score card that the game-over screen shows and shares. Each category has its own
     * background colour: 1001 general, 1002 cinema, 1003 sport.
     */
    public static Bitmap generateScore(Context context, int score, int category){
        String name = "General";
        int color = Color.rgb(33, 99, 170);
        if(category == 1002){
            name = "Cinema";
            color = Color.rgb(150, 30, 60);
        }else if(category == 1003){
            name = "Sport";
            color = Color.rgb(30, 120, 50);
        }
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);
        canvas.drawText(context.getString(R.string.app_name)+" - "+name, 300, 100, paint);
        paint.setTextSize(64);
        canvas.drawText("Score: "+score, 300, 200, paint);
        return bitmap;
    }

    public static boolean isFolderExist(String path){
        return new File(path).isDirectory();
    }

    // True only when the folder was made by this call.
    public static boolean createDir(String path){
        return new File(path).mkdirs();
    }

    // Replaces any file at that path with a fresh empty one.
    public static boolean createNewFile(File file){
        try {
            return (!file.exists() || file.delete()) && file.createNewFile();
        }catch (IOException e){
            Log.w("AppTools", "Can't create "+file+": "+e.getMessage());
            return false;
        }
    }

    public static void Warning(String message){
        Log.w("AppTools", message);
    }
}
