/*
 * Downloads a bill PDF or bill-insert PDF for one account and billing timestamp into the external
 * cache directory. While it runs, an ongoing progress notification is shown, and a completion,
 * no-bill or error notification later replaces it. Static helpers enqueue work items that carry a
 * BillingHistoryOverview extra. onHandleWork builds the request URL, streams the response body
 * into a file named from the account and month, and broadcasts app-scoped actions for the outcome.
 * A public static cancel flag, cleared in onCreate, is checked before the request and before each
 * chunk is written. Every notification for one download uses the id url.hashCode(), and the view,
 * existence and delete helpers reuse the same file-name rules as the download.
 */
package coop.nisc.android.core.server.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import coop.nisc.android.core.R;
import coop.nisc.android.core.annotation.Secured;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.receiver.BillPDFCancelDownloadReceiver;
import coop.nisc.android.core.receiver.BillPdfDownloadReceiver;
import coop.nisc.android.core.server.RestClient;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.Closeables;
import coop.nisc.android.core.util.NotificationHelper;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilFile;
import coop.nisc.android.core.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Provider;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * JobIntentService calls onHandleWork on a background thread for each enqueued Intent, handling
 * them one at a time, so the instance fields set in onCreate are shared by every work item this
 * instance handles.
 */
public class BillPDFDownloadService extends JobIntentService {

    private static final String BASE_EXTRA = "coop.nisc.android.core.intent.extra.";
    public static final String PDF_URL = BASE_EXTRA + "PDF_URL";
    public static final String INSERT = BASE_EXTRA + "INSERT";
    public static final String REDOWNLOAD = BASE_EXTRA + "REDOWNLOAD";
    public static final String BILL_DATE_TIME = BASE_EXTRA + "BILL_DATE_TIME";
    public static final String ACCOUNT_NBR = BASE_EXTRA + "ACCOUNT_NBR";
    private static final String GET_TEXT_COLOR_TEXT = "GET_TEXT_COLOR_TEXT";
    private UrlProvider urlProvider;
    private Provider<RestClient> restClientProvider;
    /**
     * Public and static so code outside this class can stop a running download. It is only read
     * between steps, so a download stops at the next check rather than at once.
     */
    public static boolean cancel;
    /**
     * When true, bills come from the PDF image service addressed by account and timestamp, so an
     * overview without a PDF URL is still downloadable. It stays false when no coop configuration
     * is available.
     */
    private boolean usePdfImageServer = false;
    private NotificationHelper notificationHelper;

    /**
     * JobIntentService expects every enqueueWork call for one service class to use the same job
     * id, so every caller goes through this method.
     */
    public static void enqueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, BillPDFDownloadService.class, 7, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Injector injector = SmartHubToothpick.getInjector();

        urlProvider = injector.getInstance(UrlProvider.class);
        notificationHelper = injector.getInstance(NotificationHelper.class);
        // A provider rather than an instance, so each download gets its client from get() at
        // request time.
        restClientProvider = injector.getProvider(RestClient.class, Secured.class);

        // A failure to read the configuration is logged and turned into IllegalStateException, so
        // the service fails to start instead of running with a guessed setting.
        try {
            CoopConfiguration coopConfiguration = injector.getInstance(ConfigurationManager.class).getCoopConfiguration();
            if (coopConfiguration != null) {
                usePdfImageServer = coopConfiguration.getSettings().getUsePdfImageServer();
            }
        } catch (Exception ex) {
            Logger.e(
                    BillPDFDownloadService.class,
                    ex.getMessage(),
                    ex);
            throw new IllegalStateException(
                    "An exception occurred while trying to get the coop configuration."
            );
        }

        // The flag is reset only when the service instance is created, not for each work item, so
        // a cancel left set stays in effect for later items handled by the same instance.
        cancel = false;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Boolean redownload, insert;
        BillingHistoryOverview overview;

        // Precondition: every enqueue helper below puts this extra. If it were absent,
        // getParcelableExtra would return null and the next line would throw NullPointerException.
        overview = intent.getParcelableExtra("billingHistoryOverview");
        String url = overview.getPdfBillUrl();
        String accountNbr = overview.getAcctNbr();
        long dateTime = overview.getBillingDateTimestamp();
        String name;

        insert = intent.getBooleanExtra(INSERT, false);

        // A blank URL only matters without the image service, because the URL is rebuilt below in
        // that mode. A blank account or a timestamp of -1 ends the work silently, with no
        // notification.
        if ((usePdfImageServer == false && UtilString.isNullOrEmpty(url)) ||
                UtilString.isNullOrEmpty(accountNbr) ||
                dateTime == -1) {
            return;
        }

        if (usePdfImageServer){
            // From here on url only serves as the notification id source and as a key for the
            // pending intents. For the image service it becomes a string of account and timestamp,
            // so two work items for the same bill get the same id.
            url = "account=" + accountNbr + "&timestamp=" + dateTime;
        }

        if (insert) {
            name = getInsertFileName(accountNbr, dateTime);
        } else {
            name = getBillFileName(accountNbr, dateTime);
        }

        // Bill and insert names differ only by a suffix, so both PDFs for one month can sit side
        // by side in the cache directory.
        File file = getFile(getApplicationContext(), name);

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        ResponseBody responseBody = null;

        // An existing file counts as already downloaded. Unless REDOWNLOAD is set, the success
        // notification and broadcast are repeated and no request is made. Otherwise the old file
        // is deleted first.
        if (file.exists()) {
            redownload = intent.getBooleanExtra(REDOWNLOAD, false);
            if (!redownload) {
                if (insert) {
                    notifyBillInsertDownloaded(this, notificationHelper, url, overview);
                } else {
                    notifyBillDownloaded(this, notificationHelper, url, overview);
                }
                return;
            } else {
                UtilFile.delete(file);
            }
        }

        // The custom view starts with an indeterminate bar because the content length is unknown
        // until the response arrives. notifyProgressUpdate later edits this same view.
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.status_bar_latest_event_content);

        notificationView.setTextViewText(R.id.title, getString(R.string.bill_pay_text_notification_bill_downloading, getString(R.string.app_name)));
        notificationView.setTextViewText(R.id.text2, getString(R.string.bill_pay_text_notification_cancel_download));
        notificationView.setViewVisibility(R.id.text2, View.VISIBLE);
        notificationView.setImageViewResource(R.id.icon, android.R.drawable.stat_sys_download);
        notificationView.setProgressBar(android.R.id.progress, 100, 0, true);
        // Tapping the ongoing notification sends a broadcast to BillPDFCancelDownloadReceiver
        // rather than opening anything.
        PendingIntent dismissIntent = PendingIntent.getBroadcast(
                this,
                0,
                new Intent(this, BillPDFCancelDownloadReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(getApplicationContext(), "primary");

        compatBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        compatBuilder.setTicker(getString(R.string.bill_pay_text_notification_downloading_ticker));
        compatBuilder.setOngoing(true);
        compatBuilder.setCustomContentView(notificationView);
        compatBuilder.setContentIntent(dismissIntent);
        Notification notification = compatBuilder.build();

        // The completion, error and cancel paths reuse this id, so each of them replaces or
        // removes this ongoing notification.
        notificationHelper.notify(url.hashCode(), notification);

        // The URL is chosen in this order: an insert always uses the inserts endpoint, even with
        // the image service; otherwise the image service path is used when enabled; otherwise the
        // plain billing endpoint wraps the bill URL.
        StringBuilder urlToDown = new StringBuilder(urlProvider.get());
        if (insert) {
            urlToDown.append("/secured/billing/billInsertsPdf?account=").append(accountNbr).append("&timestamp=").append(dateTime);
        } else if (usePdfImageServer){
            urlToDown.append("/secured/billPdfService/bill.pdf")
                    .append("?account=").append(accountNbr)
                    .append("&timestamp=").append(dateTime);

            // The uuid parameter is added only when the overview carries a bill process uuid.
            if (!UtilString.isNullOrEmpty(overview.getBillProcessUuid())){
                urlToDown.append("&uuid=").append(overview.getBillProcessUuid());
            }
        } else {
            urlToDown.append("/secured/billing/pdf?billUrl=").append(url);
        }

        try {
            // The empty file is created before the request, so every failure path below deletes it
            // with UtilFile.delete. A cancelled download also leaves no partial PDF behind.
            file.createNewFile();
            if (!cancel) {
                Request request = new Request.Builder()
                        .url(urlToDown.toString())
                        .get()
                        .build();

                Response response = restClientProvider.get().executeRawRequest(request);
                responseBody = response.body();

                if (responseBody != null) {
                    // Any status outside 200–299 becomes a DataProviderException, so it is handled
                    // by the first catch block below.
                    if (response.code() < 200 || response.code() >= 300){
                        throw new DataProviderException(
                                getString(R.string.networking_exception_http_error_code, response.code(), response.request().url()),
                                HttpURLConnection.HTTP_FORBIDDEN);
                    }
                    // This second check catches a cancel that arrived during the request, before
                    // the output stream opens the file.
                    if (cancel) {
                        cancelDownload(this, file, notificationHelper, url);
                        return;
                    } else {
                        outputStream = new FileOutputStream(file);
                    }
                    inputStream = responseBody.byteStream();
                    long total = responseBody.contentLength();
                    // OkHttp reports -1 when the length is unknown. In that case the bar stays
                    // indeterminate and no percentage is posted.
                    boolean lengthIsUnknown = (total == -1);
                    int count;
                    byte data[] = new byte[1024];
                    long backTotal = 0;
                    int previous = 0;
                    count = inputStream.read(data);
                    // A first read with no bytes means an empty body. It counts as a cancel if the
                    // flag is set; otherwise it is a failure that deletes the file through the
                    // catch block.
                    if (count <= 0) {
                        if (cancel) {
                            cancelDownload(this, file, notificationHelper, url);
                        } else {
                            // No data received, so the download fails
                            throw new DataProviderException("Response does not contain any data", HttpURLConnection.HTTP_BAD_REQUEST);
                        }
                    } else {
                        // The loop ends when a read returns no data, which triggers the success
                        // notification, or when cancel is seen, which deletes the file and skips
                        // the success path.
                        while (count > 0) {

                            if (cancel) {
                                cancelDownload(this, file, notificationHelper, url);
                                break;
                            }

                            outputStream.write(data, 0, count);
                            backTotal += count;
                            if (!lengthIsUnknown) {
                                // Updates are posted only when the percentage lands on a multiple
                                // of 5 and has changed. Reads may return fewer than 1024 bytes.
                                // With a 2048-byte body read as two full chunks, progress goes 50
                                // then 100, giving two updates. With 3072 bytes it goes 33, 66,
                                // 100, and only 100 is posted.
                                int progress = (int) (((float) backTotal / total) * 100.f);
                                if ((progress % 5 == 0) && previous != progress) {
                                    notifyProgressUpdate(notificationHelper, notification, url, 100, progress);
                                    previous = progress;
                                }
                            }
                            count = inputStream.read(data);

                            // End of stream right after a write is the only point where a fresh
                            // download reports success and broadcasts ACTION_BILL_DOWNLOADED.
                            if (count <= 0) {
                                /// Done
                                if (insert) {
                                    notifyBillInsertDownloaded(this, notificationHelper, url, overview);
                                } else {
                                    notifyBillDownloaded(this, notificationHelper, url, overview);
                                }
                            }
                        }
                    }
                } else {
                    Logger.e(
                            BillPDFDownloadService.class,
                            "Received an empty response when trying to retrieve bill");
                    throw new DataProviderException("Received an empty response when trying to retrieve bill", HttpURLConnection.HTTP_BAD_REQUEST);
                }
            } else {
                // The flag was already set before the request was built, so no network call is
                // made and the empty file is removed.
                cancelDownload(this, file, notificationHelper, url);
            }
        } catch (DataProviderException ex) {
            if (usePdfImageServer){
                notifyNoBillAvailable(this, notificationHelper, url, overview);
            } else {
                notifyBillDownloadError(this, notificationHelper, url, overview, insert);
            }
            UtilFile.delete(file);
        } catch (Exception e) {
            Logger.e(
                    BillPDFDownloadService.class,
                    "An error occurred while downloading pdf file.",
                    e);
            notifyBillDownloadError(this, notificationHelper, url, overview, insert);
            UtilFile.delete(file);
        } finally {
            // The flush is attempted separately before closing, and its IOException is ignored.
            // The streams and body are then closed quietly, so cleanup never replaces the
            // exception already handled above.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                }
            }
            Closeables.closeQuietly(outputStream);
            Closeables.closeQuietly(inputStream);
            Closeables.closeQuietly(responseBody);
        }
    }

    /**
     * Removes the partial file, clears the ongoing notification by its id, and broadcasts
     * ACTION_BILL_DOWNLOAD_CANCELLED to this app's package only.
     */
    private static void cancelDownload(Context context, File file, NotificationHelper notificationHelper, String url) {
        UtilFile.delete(file);
        notificationHelper.cancel(url.hashCode());

        Intent intent = new Intent("coop.nisc.android.core.intent.action.ACTION_BILL_DOWNLOAD_CANCELLED");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Replaces the progress notification with one that opens the saved PDF when tapped and
     * dismisses itself. It then broadcasts ACTION_BILL_DOWNLOADED with the overview so this app's
     * receivers can refresh.
     */
    private static void notifyBillDownloaded(Context context, NotificationHelper notificationHelper, String url, BillingHistoryOverview overview) {
        Notification notification = null;
        PendingIntent intent = PendingIntent
                .getActivity(context,
                        0,
                        getOpenPdfIntent(overview.getAcctNbr(), overview.getBillingDateTimestamp(), false, context),
                        PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context, "primary");

        compatBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setTicker(context.getString(R.string.bill_pay_text_notification_bill_downloaded_ticker))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.bill_pay_text_notification_bill_downloaded, context.getString(R.string.app_name)))
                .setContentText(context.getString(R.string.bill_pay_text_notification_bill_click))
                .setContentIntent(intent);

        notification = compatBuilder.build();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationHelper.notify(url.hashCode(), notification);

        Intent downloaded = new Intent("coop.nisc.android.core.intent.action.ACTION_BILL_DOWNLOADED");
        downloaded.putExtra("billingHistoryOverview", overview);
        downloaded.setPackage(context.getPackageName());
        context.sendBroadcast(downloaded);
    }

    /**
     * Same as notifyBillDownloaded but opens the insert file and uses insert texts. It broadcasts
     * the same ACTION_BILL_DOWNLOADED action.
     */
    private static void notifyBillInsertDownloaded(Context context, NotificationHelper notificaitionHelper, String url, BillingHistoryOverview overview) {
        Notification notification = null;
        PendingIntent intent = PendingIntent
                .getActivity(context,
                        0,
                        getOpenPdfIntent(overview.getAcctNbr(), overview.getBillingDateTimestamp(), true, context),
                        PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context, "primary");

        compatBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setTicker(context.getString(R.string.bill_pay_text_notification_insert_downloaded_ticker))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.bill_pay_text_notification_bill_insert_downloaded, context.getString(R.string.app_name)))
                .setContentText(context.getString(R.string.bill_pay_text_notification_insert_click))
                .setContentIntent(intent);

        notification = compatBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificaitionHelper.notify(url.hashCode(), notification);

        Intent downloaded = new Intent("coop.nisc.android.core.intent.action.ACTION_BILL_DOWNLOADED");
        downloaded.putExtra("billingHistoryOverview", overview);
        downloaded.setPackage(context.getPackageName());
        context.sendBroadcast(downloaded);
    }

    /**
     * Used only in image-service mode. It has no content intent, so tapping it only dismisses it.
     */
    private static void notifyNoBillAvailable(Context context, NotificationHelper notificationHelper, String url, BillingHistoryOverview overview){
        Notification notification = null;

        final DateFormat dateFormat = UtilDate.getDefaultDateInstance();
        // The billing timestamp is used as epoch milliseconds and formatted with the app's default
        // date format for the message text.
        String dateStr = dateFormat.format(new Date(overview.getBillingDateTimestamp()));

        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context, "primary");

        compatBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setTicker(context.getString(R.string.bill_pay_text_notification_no_bill_ticker))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.bill_pay_text_notification_no_bill_available, context.getString(R.string.app_name)))
                .setContentText(context.getString(R.string.bill_pay_text_notification_no_bill, dateStr, overview.getAcctNbr()));

        notification = compatBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationHelper.notify(url.hashCode(), notification);

        Intent noBillAvailable = new Intent("coop.nisc.android.core.intent.action.ACTION_BILL_NOT_AVAILABLE");
        noBillAvailable.setPackage(context.getPackageName());
        context.sendBroadcast(noBillAvailable);
    }

    /**
     * The content intent from getPendingIntent sends a broadcast to BillPdfDownloadReceiver
     * carrying the overview and insert flag. The broadcast action tells listeners whether a bill
     * or an insert failed.
     */
    private static void notifyBillDownloadError(Context context, NotificationHelper notificationHelper, String url, BillingHistoryOverview overview, Boolean insert) {
        Notification notification = null;

        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context, "primary");

        compatBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setTicker(context.getString(R.string.bill_pay_text_notification_error_ticker))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.bill_pay_text_notifcation_bill_downloading_error, context.getString(R.string.app_name)))
                .setContentText(context.getString(R.string.bill_pay_text_notification_error_click_here))
                .setContentIntent(getPendingIntent(url, overview, insert, context));

        notification = compatBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationHelper.notify(url.hashCode(), notification);

        if (insert) {
            Intent insertDownloadError = new Intent("coop.nisc.android.core.intent.action.ACTION_INSERT_DOWNLOAD_ERROR");
            insertDownloadError.setPackage(context.getPackageName());
            context.sendBroadcast(insertDownloadError);
        } else {
            Intent billDownloadError = new Intent("coop.nisc.android.core.intent.action.ACTION_BILL_DOWNLOAD_ERROR");
            billDownloadError.setPackage(context.getPackageName());
            context.sendBroadcast(billDownloadError);
        }
    }


    /**
     * Edits the RemoteViews of the ongoing notification in place and posts it again under the same
     * id, so the bar advances without creating a new notification.
     */
    private static void notifyProgressUpdate(NotificationHelper notificationHelper, Notification notification, String url, int max, int progress) {
        notification.contentView.setViewVisibility(R.id.progress_text, View.VISIBLE);
        notification.contentView.setTextViewText(R.id.progress_text, progress + "%");
        notification.contentView.setProgressBar(android.R.id.progress, max, progress, false);
        notificationHelper.notify(url.hashCode(), notification);
    }


    /**
     * The cache directory is created when missing, and the returned path always ends in .pdf. The
     * file itself is not created here.
     */
    private static File getFile(Context context, String fileName) {
        File destinationDir;
        destinationDir = new File(UtilFile.getExternalCacheDir(context), "");

        if (!destinationDir.exists()) {
            destinationDir.mkdirs();
        }

        File file = new File(destinationDir + "/" + fileName + ".pdf");

        return file;
    }


    /**
     * Returns a view intent for the cached file. When the file is missing, the intent has no data
     * or type set.
     */
    private static Intent getOpenPdfIntent(String accountNbr, long dateTime, Boolean insert, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        File file;

        if (insert) {
            file = getFile(context, getInsertFileName(accountNbr, dateTime));
        } else {
            file = getFile(context, getBillFileName(accountNbr, dateTime));
        }

        // The file is shared as a content Uri, so read access is granted explicitly to every
        // activity that can show the PDF, as well as through the intent flag.
        if (file != null && file.exists()) {

            Uri uri = UtilFile.getUriForFile(context, file);
            context.grantUriPermission("com.android.system", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");

            // MATCH_DEFAULT_ONLY limits the grants to activities that could answer a plain
            // startActivity with this intent.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        return intent;
    }

    private static PendingIntent getPendingIntent(String url, BillingHistoryOverview overview, Boolean insert, Context context) {
        Intent pendingIntent = new Intent(context, BillPdfDownloadReceiver.class)
                .putExtra("billingHistoryOverview", overview)
                .putExtra(INSERT, insert);

        // The request code is the notification's id, so each error notification keeps its own
        // PendingIntent with its own overview and insert extras.
        PendingIntent intent = PendingIntent
                .getBroadcast(
                        context,
                        url.hashCode(),
                        pendingIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return intent;
    }

    /**
     * These four helpers differ only in the INSERT and REDOWNLOAD extras, which onHandleWork reads
     * with false as the default.
     */
    public static void downloadBillPdf(Context context, BillingHistoryOverview overview) {
        enqueWork(context, new Intent(context, BillPDFDownloadService.class)
                .putExtra("billingHistoryOverview", overview));
    }

    public static void downloadInsert(Context context, BillingHistoryOverview overview) {
        enqueWork(context, new Intent(context, BillPDFDownloadService.class)
                .putExtra("billingHistoryOverview", overview)
                .putExtra(INSERT, true));
    }

    /**
     * REDOWNLOAD only changes the outcome when the file already exists: the file is deleted and
     * fetched again instead of reporting the cached copy.
     */
    public static void redownloadBillPdf(Context context, BillingHistoryOverview overview) {
        enqueWork(context, new Intent(context, BillPDFDownloadService.class)
                .putExtra("billingHistoryOverview", overview)
                .putExtra(REDOWNLOAD, true));
    }

    public static void redownloadInsert(Context context, BillingHistoryOverview overview) {
        enqueWork(context, new Intent(context, BillPDFDownloadService.class)
                .putExtra("billingHistoryOverview", overview)
                .putExtra(INSERT, true)
                .putExtra(REDOWNLOAD, true));
    }

    /**
     * The intent is started even when no cached file exists, so callers usually check
     * billPdfDownloaded first.
     */
    public static void viewBill(Context context, String bill, long dateTime) {
        context.startActivity(getOpenPdfIntent(bill, dateTime, false, context));
    }

    public static void viewInsert(Context context, String accountNbr, long dateTime) {
        context.startActivity(getOpenPdfIntent(accountNbr, dateTime, true, context));
    }

    /**
     * The name is the account, an underscore, then the default locale's short month and four-digit
     * year. Every timestamp in one month therefore maps to the same file, and a different locale
     * or time zone can give a different name.
     */
    public static String getBillFileName(String accountNbr, long dateTime) {
        return accountNbr + "_" + new SimpleDateFormat("MMMyyyy").format(dateTime);
    }

    public static String getInsertFileName(String accountNbr, long dateTime) {
        // Appends insert_ after the month and year, so getFile produces a name ending in
        // insert_.pdf, distinct from the bill's.
        return accountNbr + "_" + new SimpleDateFormat("MMMyyyy").format(dateTime) + "insert_";
    }

    /**
     * Only checks that the file exists, so an empty file created at the start of a download also
     * counts until it is deleted.
     */
    public static boolean billPdfDownloaded(Context context, String accountNbr, long dateTime) {
        File file = getFile(context, getBillFileName(accountNbr, dateTime));

        return file != null && file.exists();
    }

    public static boolean insertDownloaded(Context context, String accountNbr, long dateTime) {
        File file = getFile(context, getInsertFileName(accountNbr, dateTime));

        return file != null && file.exists();
    }

    /**
     * Deletes the cached bill and broadcasts ACTION_BILL_DELETED within this app's package.
     */
    public static void deleteBillPdf(String accountNbr, long dateTime, Context context) {
        UtilFile.delete(BillPDFDownloadService.getFile(context, BillPDFDownloadService.getBillFileName(accountNbr, dateTime)));

        Intent billDeleted = new Intent("coop.nisc.android.core.intent.action.ACTION_BILL_DELETED");

        billDeleted.setPackage(context.getPackageName());
        context.sendBroadcast(billDeleted);
    }

    /**
     * Uses the insert name but broadcasts the same ACTION_BILL_DELETED action as deleteBillPdf.
     */
    public static void deleteInsert(String accountNbr, long dateTime, Context context) {
        UtilFile.delete(BillPDFDownloadService.getFile(context, BillPDFDownloadService.getInsertFileName(accountNbr, dateTime)));

        Intent insertDeleted = new Intent("coop.nisc.android.core.intent.action.ACTION_BILL_DELETED");

        insertDeleted.setPackage(context.getPackageName());
        context.sendBroadcast(insertDeleted);
    }
}
