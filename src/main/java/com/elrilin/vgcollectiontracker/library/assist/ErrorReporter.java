package com.elrilin.vgcollectiontracker.library.assist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/**
 * Writes a report file for every uncaught exception. On a later start the user is offered to
 * email the reports (CheckErrorAndSendMail) or to drop them (deleteReports).
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private static final String REPORT_DIR = "crash_reports";
    private static final String REPORT_SUFFIX = ".stacktrace";
    private static final String EMAIL = "bugreports@example.com";

    /**
     * Every method except init reads mContext, so init must run before any of them.
     */
    private static final ErrorReporter instance = new ErrorReporter();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mPreviousHandler;

    /**
     * A separate object, so that init can tell by identity whether it is already installed.
     */
    private final Thread.UncaughtExceptionHandler mHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ErrorReporter.this.uncaughtException(thread, ex);
            // When no handler was installed before, only the report is written.
            if (mPreviousHandler != null) {
                mPreviousHandler.uncaughtException(thread, ex);
            }
        }
    };

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return instance;
    }

    /**
     * Installs the reporter as the default handler (once, so a second call does not make it its
     * own previous handler); after writing the report the previous handler still runs, so the app
     * ends as before.
     */
    public void init(Context context) {
        // The application context, so that the static instance keeps no activity alive.
        mContext = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != mHandler) {
            mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(mHandler);
        }
    }

    /**
     * Only writes the report, so it may also be called for a caught error.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stack = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stack);
        ex.printStackTrace(printWriter);
        printWriter.close();

        File dir = getReportDir();
        // If the directory cannot be made, FileWriter fails; the IOException is only printed, so
        // writing a report never throws while a crash is being handled.
        dir.mkdirs();
        // The name is the time in milliseconds, so two reports written in the same millisecond
        // share one file and the later one replaces the earlier.
        File report = new File(dir, System.currentTimeMillis() + REPORT_SUFFIX);
        try (FileWriter writer = new FileWriter(report)) {
            writer.write("Thread: " + thread.getName() + "\n");
            writer.write(stack.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * App version, Android version and device, one "name: value" per line.
     */
    public String CreateInformationString() {
        StringBuilder info = new StringBuilder();
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            info.append("Package: ").append(pi.packageName).append('\n');
            info.append("Version: ").append(pi.versionName).append(" (").append(pi.versionCode).append(")\n");
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info, only the package name is listed and the version line is left
            // out.
            info.append("Package: ").append(mContext.getPackageName()).append('\n');
        }
        info.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        info.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        info.append("Brand: ").append(Build.BRAND).append('\n');
        info.append("Product: ").append(Build.PRODUCT).append('\n');
        return info.toString();
    }

    public boolean hasErrors() {
        File[] reports = getReports();
        // listFiles gives null when the directory does not exist or cannot be read, which counts
        // as no errors.
        return reports != null && reports.length > 0;
    }

    /**
     * Opens an email app chooser with the device information and every report in an attached
     * file, then deletes the reports.
     */
    public void CheckErrorAndSendMail(Context context) {
        File[] reports = getReports();
        if (reports == null || reports.length == 0) {
            return;
        }
        StringBuilder log = new StringBuilder();
        for (File report : reports) {
            // A "==name==" header before each report keeps the reports apart in the single
            // attachment.
            log.append("==").append(report.getName()).append("==\n");
            try (BufferedReader reader = new BufferedReader(new FileReader(report))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            } catch (IOException e) {
                // An unreadable report contributes its exception text, and the other reports are
                // still included.
                log.append(e).append('\n');
            }
        }
        // A copy the mail app can read, deleted a minute later.
        File attachment = Utils.getDefaultAppTempFile("crash_report.txt");
        IOUtils.writeText(attachment, log.toString());

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to email apps.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, "VGCT Crash Report");
        intent.putExtra(Intent.EXTRA_TEXT, CreateInformationString());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
        context.startActivity(Intent.createChooser(intent, "Send crash report"));
        // startActivity returns at once, so the attachment is kept for 60 seconds to give the mail
        // app time to read it.
        Utils.deleteFileLater(attachment, TimeUnit.SECONDS.toMillis(60L));
        // The reports are deleted right away, whether or not a mail is sent.
        deleteReports();
    }

    public void deleteReports() {
        File[] reports = getReports();
        if (reports != null) {
            for (File report : reports) {
                report.delete();
            }
        }
    }

    private File getReportDir() {
        return new File(mContext.getFilesDir(), REPORT_DIR);
    }

    private File[] getReports() {
        return getReportDir().listFiles();
    }
}
