package com.nordemex.freemusicplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A button drawn as an icon character or word. */
public class MaterialIconView extends TextView {

    /**
     * Only the layout-inflation constructor exists, so it is made from XML.
     */
    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
