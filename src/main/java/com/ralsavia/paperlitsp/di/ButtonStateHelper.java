package com.ralsavia.paperlitsp.di;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Small view and state helpers of the home's issue, feed and login views.
 */
public final class ButtonStateHelper {

    public static String formatDate(Context context, Date date) {
        return DateFormat.getMediumDateFormat(context).format(date);
    }

    /** True when the app ships the custom font the feed pages use. */
    public static boolean isCustomFontEnabled(Context context) {
        try {
            InputStream in = context.getAssets().open("fonts/custom-font.ttf");
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** An edition's purchase status: "free", "purchased" or "notPurchased". */
    public static boolean isPurchased(String purchaseStatus) {
        return "purchased".equals(purchaseStatus);
    }

    public static void setText(TextView view, int resId) {
        if (view != null) {
            view.setText(resId);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** The publication name shows only when the app has more than one publication. */
    public static boolean showPublicationName(PublicationService service) {
        return service != null && service.getSession() != null && service.getSession().getPublicationCount() > 1;
    }

    /** The price view keeps its issue's status as its tag, as the details binding sets it. */
    public static void updateState(ProductPriceTextView view, IssueStatus status) {
        if (view != null) {
            view.setTag(status);
        }
    }

    /** The newsstand app key of the configuration. */
    public static String getAppKey(Context context) {
        return new AppConfiguration2(context, AppUtils.getConfigurationSource(context)).getNewsstandAppKey();
    }
}
