/*
 * Text view that loads a typeface from an app asset named by the customFont attribute and applies
 * it during construction; without that attribute, construction throws, except in the layout
 * editor.
 */
package com.velnelia.nyteamappliction.General.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velnelia.nyteamappliction.R;

public class CustomFontTextView extends AppCompatTextView {

    private static final String SCHEME = "http://schemas.android.com/apk/res-auto";
    private static final String ATTRIBUTE = "customFont";

    public CustomFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview, asset loading is skipped and the default typeface stays.
        if (isInEditMode()) {
            return;
        }
        final String customFont = attrs.getAttributeValue(SCHEME, ATTRIBUTE);

        // The font asset name is read from the styleable's customFont attribute
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomFontTextView);
        String fontAssetName = a.getString(R.styleable.CustomFontTextView_customFont);
        // Recycled before the null check, so the array is released even when construction throws.
        a.recycle();
        if (fontAssetName==null){
            throw new IllegalArgumentException("You must provide \"customFont\" for your text view");
        }
        // The name is resolved as a path inside the app's assets folder.
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        setTypeface(tf);
    }

}
