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
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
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
            Intent wordIintent = new Intent(Intent.ACTION_VIEW);
            wordIintent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets startActivity run from a context that is not an Activity.
            wordIintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            wordIintent.setDataAndType(uri, "application/msword");
            wordIintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils.getContext().startActivity(wordIintent);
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
            Intent excelIintent = new Intent(Intent.ACTION_VIEW);
            excelIintent.addCategory(Intent.CATEGORY_DEFAULT);
            excelIintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            excelIintent.setDataAndType(uri, "application/vnd.ms-excel");
            excelIintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils.getContext().startActivity(excelIintent);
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
            Intent pptIintent = new Intent(Intent.ACTION_VIEW);
            pptIintent.addCategory(Intent.CATEGORY_DEFAULT);
            pptIintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            pptIintent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            pptIintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils.getContext().startActivity(pptIintent);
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
            Intent textIintent = new Intent(Intent.ACTION_VIEW);
            textIintent.addCategory(Intent.CATEGORY_DEFAULT);
            textIintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Log.i("uri", "openTxt: " + uri);
            textIintent.setDataAndType(uri, "text/plain");
            textIintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils.getContext().startActivity(textIintent);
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
            Intent pdfIintent = new Intent(Intent.ACTION_VIEW);
            pdfIintent.addCategory(Intent.CATEGORY_DEFAULT);
            pdfIintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(Utils.getContext(), "com.obrilix.tencent.sagosim.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            pdfIintent.setDataAndType(uri, "application/pdf");
            pdfIintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Utils.getContext().startActivity(pdfIintent);
        } catch (Exception e) {
            ToastUtils.showShortSafe(R.string.open_file_fail);
        }
    }


}
