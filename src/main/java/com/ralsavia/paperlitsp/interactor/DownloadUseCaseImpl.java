/*
 * Sends a code-redemption request on a background executor and reports the outcome on the
 * main-thread poster. download validates its five arguments, copies the four strings into fields
 * and schedules this object. run passes them to RalsaviaService.redeemCode and then posts either
 * onSuccess or onError. IOException and ApiException are turned into a BillingError that only
 * carries the exception message.
 */
package com.ralsavia.paperlitsp.interactor;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import java.io.IOException;

public class DownloadUseCaseImpl implements DownloadUseCase {

    private final TaskExecutor backgroundExecutor;
    private final TaskRunner mainThreadPoster;
    private final RalsaviaService contentService;
    /**
     * url, path, fileName and hash hold redeemCode, planType, campaignId and mainLanguage
     * respectively, and are passed to redeemCode in that same order.
     */
    private String url;
    private String path;
    private String fileName;
    private String hash;
    private DownloadCallback callback;

    public DownloadUseCaseImpl(final TaskExecutor backgroundExecutor,
                                 final TaskRunner mainThreadPoster,
                                 final RalsaviaService contentService) {
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadPoster = mainThreadPoster;
        this.contentService = contentService;
    }

    @Override
    public void download(final String redeemCode, final String planType, String campaignId,String mainLanguage,
                         final DownloadCallback callback) {
        // All four strings must be non-empty and the callback non-null, or
        // IllegalArgumentException is thrown before any field is changed.
        if (null == callback || TextUtils.isEmpty(redeemCode) || TextUtils.isEmpty(planType) ||
                TextUtils.isEmpty(campaignId) || TextUtils.isEmpty(mainLanguage)) {
            throw new IllegalArgumentException("Interactor callback cannot be null. request parameters cannot be empty");
        }
        this.url = redeemCode;
        this.path = planType;
        this.fileName = campaignId;
        this.hash = mainLanguage;
        this.callback = callback;
        backgroundExecutor.execute(this);

    }

    @Override
    public void run() {
        try {
            contentService.redeemCode(url, path, fileName,hash);
            // Only reached when redeemCode returns without throwing; other exception types are not
            // caught here, and no callback is posted for them.
            notifySuccess();
        } catch (final IOException | ApiException exception) {
            notifyError(new BillingError() {
                @Override
                public String getMessage() {
                    return exception.getMessage();
                }
            });
        }
    }

    private void notifySuccess() {
        mainThreadPoster.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void notifyError(final BillingError error) {
        mainThreadPoster.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
