package com.ralsavia.paperlitsp.app.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.paperlitcore.configuration.ConfigurationItemView;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.view.action.SsoButtonHelperBase;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.service.firebase.FirebaseService;
import com.ralsavia.reader.service.firebase.FirebaseService2;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's theme binder: a bound view follows the configuration value named by the string
 * resource id (a colour, an image url, a text style or an item's data), as it stands and after
 * each live configuration update.
 */
public class SPConfigurationView implements ConfigurationView {

    private final Context context;
    /** Each binding with what it sets (a view, an item, or an action's view). */
    private final Map<FirebaseService2, Object> bindings = new LinkedHashMap<FirebaseService2, Object>();

    public SPConfigurationView(Context context) {
        this.context = context;
    }

    private void follow(int keyId, Object target, FirebaseValueCallback callback) {
        FirebaseService2 binding = new FirebaseService2(context.getString(keyId), context, callback);
        bindings.put(binding, target);
        binding.start();
    }

    /** The view follows each value through its own binding, not as a whole. */
    @Override
    public void onValue(Object value) {
    }

    private static int color(Object value) {
        return AppUtils.parseColor(String.valueOf(value), 0);
    }

    /**
     * Stops following: called as the home leaves (finishing, or back to the splash before the
     * configuration is reset), its bound views go with it, and the next screen binds its own.
     */
    @Override
    public void onConfigurationReady() {
        for (FirebaseService2 binding : bindings.keySet()) {
            binding.stop();
        }
        bindings.clear();
    }

    @Override
    public void bindView(int viewId, final View view) {
        follow(viewId, view, new FirebaseValueCallback() {
            @Override
            public void onValue(Object value) {
                view.setBackgroundColor(color(value));
            }
        });
    }

    @Override
    public void bindImage(int imageViewId, final ImageView imageView) {
        follow(imageViewId, imageView, new FirebaseValueCallback() {
            @Override
            public void onValue(Object value) {
                CacheManager.getInstance(context).loadBitmap(String.valueOf(value), new DownloadListener() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    @Override
    public void bindText(int textViewId, final TextView textView) {
        follow(textViewId, textView, new FirebaseValueCallback() {
            @Override
            public void onValue(Object value) {
                textView.setTextColor(color(value));
            }
        });
    }

    @Override
    public void bindItem(int itemViewId, final ConfigurationItemView configurationItemView) {
        follow(itemViewId, configurationItemView, new FirebaseValueCallback() {
            @Override
            public void onValue(Object value) {
                configurationItemView.setData(value);
            }
        });
    }

    @Override
    public void bindAction(int actionButtonId, final SsoButtonHelperBase ssoButtonHelperBase) {
        follow(actionButtonId, ssoButtonHelperBase.view, new FirebaseValueCallback() {
            @Override
            public void onValue(Object value) {
                ssoButtonHelperBase.apply(value);
            }
        });
    }

    /**
     * Called as a screen's views go (each caller does so as it destroys them): the view is shown
     * and stops following its configuration values.
     */
    @Override
    public void showView(View visibilityView) {
        visibilityView.setVisibility(View.VISIBLE);
        unregisterView(visibilityView);
    }

    @Override
    public void unregisterView(View view) {
        Iterator<Map.Entry<FirebaseService2, Object>> entries = bindings.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<FirebaseService2, Object> entry = entries.next();
            if (entry.getValue() == view) {
                entry.getKey().stop();
                entries.remove();
            }
        }
    }

    /** Takes a patch of the live configuration into the values the bound views follow. */
    @Override
    public void showMessage(String currentPatch) {
        Log.i("Ralsavia", "SPConfigurationView - configuration patch applied: " + currentPatch);
        FirebaseService.merge(currentPatch);
    }

    /** Sets the text colour the configuration gives now (no following). */
    @Override
    public void setTextColor(int iId, TextView textColor) {
        String value = AppConfig.getInstance().getConfigValue(context.getString(iId));
        if (value != null) {
            textColor.setTextColor(color(value));
        }
    }

    /** Sets the text style the configuration gives now: "bold", "italic" or "bold_italic". */
    @Override
    public void setTextStyle(int iId, TextView textStyle) {
        String value = AppConfig.getInstance().getConfigValue(context.getString(iId));
        if (value != null) {
            int style = value.contains("bold") ? Typeface.BOLD : Typeface.NORMAL;
            if (value.contains("italic")) {
                style |= Typeface.ITALIC;
            }
            textStyle.setTypeface(textStyle.getTypeface(), style);
        }
    }
}
