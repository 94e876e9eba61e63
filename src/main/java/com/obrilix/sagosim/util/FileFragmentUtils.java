/*
 * Opens a local file in another app. openFile picks a viewer method from the name's extension, and
 * each open method wraps the file in a URI, sets a fixed MIME type and starts an ACTION_VIEW
 * activity from Utils.getContext(). On API 24 and above the URI comes from FileProvider with the
 * app's authority; below that a plain file URI is used. Any exception while building the URI or
 * starting the activity, such as no app handling the type, is caught and shown as an open-fail
 * toast, so callers get no error back.
 */
package com.obrilix.sagosim.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.obrilix.tencent.sagosim.R;

import java.io.File;
import java.util.Locale;

public class FileFragmentUtils {

    /**
     * Dispatch uses the extension, in any case: "report.docx" and "A.DOC" open as Word, "a.txt.pdf" and
     * "docs.pdf" as PDF. Unmatched names only toast.
     */
    public static void openFile(File response, String name) {
        // With no dot, lastIndexOf gives -1, so the whole lowercased name is tested, e.g.
        // "notes_txt" opens as text.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // Matching uses contains, and the checks run in this order: "docx" hits doc, but "xls" and
        // "ppt" match nothing and only toast.
        if (extension.contains("txt")) {
            //txt格式
            openTxt(response);
        } else if (extension.contains("doc")) {
            //word格式
            openWord(response);
        } else if (extension.contains("xlsx")) {
            //execl格式
            openExcel(response);
        } else if (extension.contains("pptx")) {
            //ppt格式
            openPPT(response);
        } else if (extension.contains("pdf")) {
            //pdf格式
            openPdf(response);
        } else {
            ToastUtils.showShort("文件格式不支持");
        }
    }

    /**
     * 打开word文件
     *
     * @param file
     */
    public static void openWord(File file) {
        try {
            Intent wordIntent = new Intent(Intent.ACTION_VIEW);
            wordIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // FLAG_ACTIVITY_NEW_TASK is needed when startActivity is called on a context that is
            // not an Activity.
            wordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // application/msword is sent for both .doc and .docx names routed here.
            wordIntent.setDataAndType(uri, "application/msword");
            // The read grant lets the viewer app open the FileProvider content URI.
            wordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils.getContext().startActivity(wordIntent);
        } catch (Exception e) {
            ToastUtils.showShortSafe(R.string.open_file_fail);
        }
    }

    /**
     * 打开execl文件
     *
     * @param file
     */
    public static void openExcel(File file) {
        try {
            Intent excelIntent = new Intent(Intent.ACTION_VIEW);
            excelIntent.addCategory(Intent.CATEGORY_DEFAULT);
            excelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // Sends the older Excel MIME type even though openFile routes here only extensions
            // containing xlsx.
            excelIntent.setDataAndType(uri, "application/vnd.ms-excel");
            excelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils.getContext().startActivity(excelIntent);
        } catch (Exception e) {
            ToastUtils.showShortSafe(R.string.open_file_fail);
        }
    }

    /**
     * 打开PPT文件
     *
     * @param file
     */
    public static void openPPT(File file) {
        try {
            Intent pptIntent = new Intent(Intent.ACTION_VIEW);
            pptIntent.addCategory(Intent.CATEGORY_DEFAULT);
            pptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // Same pattern as openWord with the PowerPoint MIME type; openFile routes here only
            // extensions containing pptx.
            pptIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            pptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils.getContext().startActivity(pptIntent);
        } catch (Exception e) {
            ToastUtils.showShortSafe(R.string.open_file_fail);
        }
    }

    /**
     * 打开TXT文件
     *
     * @param file
     */
    public static void openTxt(File file) {
        try {
            Intent textIntent = new Intent(Intent.ACTION_VIEW);
            textIntent.addCategory(Intent.CATEGORY_DEFAULT);
            textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Log.i("uri", "openTxt: " + uri);
            textIntent.setDataAndType(uri, "text/plain");
            textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils.getContext().startActivity(textIntent);
        } catch (Exception e) {
            ToastUtils.showShortSafe(R.string.open_file_fail);
        }
    }

    /**
     * 打开PDF文件
     *
     * @param file
     */
    public static void openPdf(File file) {

        try {
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            pdfIntent.setDataAndType(uri, "application/pdf");
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils.getContext().startActivity(pdfIntent);
        } catch (Exception e) {
            // Any exception, including ActivityNotFoundException when no PDF viewer is installed,
            // ends in the fail toast.
            ToastUtils.showShortSafe(R.string.open_file_fail);
        }
    }


}
