/*
 * Holds process-wide static state for the frame screens: one shared preview bitmap slot and the
 * ordered table of frame drawables. The table is an Integer[] so it fits ImageAdapter's
 * constructor argument, and an index into it is the adapter position. Nothing here is
 * per-instance, so any writer of previewBitmap affects every reader.
 */
package com.valraVia.Coffiieescup.b;

import android.graphics.Bitmap;

import com.valraVia.Coffiieescup.R;

public class FrameList {
    /**
     * Null until some code assigns it. A Bitmap held here stays reachable until it is replaced or
     * cleared.
     */
    public static Bitmap  previewBitmap;

    /**
     * The 78 entries (26 rows of 3, indices 0 to 77) are shown in this order, so index 3 is
     * frame13. Names such as frame14 and frame_14 are distinct resources, so edits must use the
     * exact name. Reordering changes which frame each position selects.
     */
    public static Integer[] frameIds = {
            R.drawable.coffee_cup_3, R.drawable.coffee_cup_4,R.drawable.coffee_cup_11,
            R.drawable.frame13,R.drawable.frame14,R.drawable.frame15,
            R.drawable.coffee_cup_13, R.drawable.coffee_cup_14, R.drawable.coffee_cup_18,
            R.drawable.frame16,R.drawable.frame17,R.drawable.frame18,
            R.drawable.coffee_cup_20, R.drawable.coffee_cup_21, R.drawable.coffee_cup_22,
            R.drawable.frame22,R.drawable.frame23,R.drawable.frame24,
            R.drawable.coffee_cup_24, R.drawable.coffee_cup_28, R.drawable.coffee_cup_29,
            R.drawable.frame35,R.drawable.frame36,R.drawable.frame37,
            R.drawable.coffee_cup_30, R.drawable.coffee_cup_33, R.drawable.coffee_cup_34,
            R.drawable.frame1,R.drawable.frame2,R.drawable.frame3,
            R.drawable.frame_14, R.drawable.frame_24, R.drawable.frame_25,
            R.drawable.frame38,R.drawable.frame39,R.drawable.frame40,
            R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9,
            R.drawable.frame4,R.drawable.frame5,R.drawable.frame6,
            R.drawable.frame_10, R.drawable.frame_12, R.drawable.frame_13,
            R.drawable.frame7,R.drawable.frame8,R.drawable.frame9,
            R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6,
            R.drawable.frame28,R.drawable.frame29,R.drawable.frame31,
            R.drawable.frame_37, R.drawable.frame_40, R.drawable.frame_45,
            R.drawable.frame10,R.drawable.frame11,R.drawable.frame12,
            R.drawable.frame_46, R.drawable.frame_47, R.drawable.frame_55,
            R.drawable.frame19,R.drawable.frame20,R.drawable.frame21,
            R.drawable.frame25,R.drawable.frame26,R.drawable.frame27,
            R.drawable.frame32,R.drawable.frame33,R.drawable.frame34,
            R.drawable.frame41,R.drawable.frame42,R.drawable.frame_1,
            R.drawable.frame_2,R.drawable.frame_3,R.drawable.frame_56
    };
}
