package coop.nisc.android.core.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import coop.nisc.android.core.log.impl.Logger
import java.io.File

object UtilFile {

    /** Deletes [file], or a folder with all it holds; a missing file is nothing to do. */
    @JvmStatic
    fun delete(file: File?) {
        if (file != null && file.exists() && !file.deleteRecursively()) {
            Logger.w(UtilFile::class.java, "Could not delete ${file.path}")
        }
    }

    @JvmStatic
    fun getInternalFilesDir(context: Context): File = context.filesDir

    /** The app's cache on external storage, or the internal cache when there is none. */
    @JvmStatic
    fun getExternalCacheDir(context: Context): File = context.externalCacheDir ?: context.cacheDir

    /** A cache folder of its own for each co-op, so cached files never mix between co-ops. */
    @JvmStatic
    fun getInternalDomainCacheDir(context: Context, domain: String?): File =
        File(context.cacheDir, domain ?: "unknown").apply { if (!exists()) mkdirs() }

    /** A content:// address other apps may be granted to open [file] through the app's FileProvider. */
    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}
