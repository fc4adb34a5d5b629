package com.alletia.skotlinextensions

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Job

private const val ZIP_BUFFER_SIZE = 2048

/**
 * Zips a list of files to a given output location.
 * @param to The output requested
 * @param keepFolderStructure Whether or not to add the folder name to the new zip structure
 * @param allowedFiles If not null, only the files contained in this list will be zipped, otherwise all files will be zipped
 * @param ignoreThisFolderNameOnPath Whether or not to ignore the base folder name on the path.
 * For example, if you zip "/images/png" Zip may contain either a "png" folder or just the files inside "png" directly in zip root, depending on this param
 * @param onComplete Called on the main thread once zipping has finished
 */
fun List<File>.zip(
    to: File,
    keepFolderStructure: Boolean = true,
    allowedFiles: List<File>? = null,
    compressionLevel: Int = -1,
    ignoreThisFolderNameOnPath: Boolean = false,
    onComplete: () -> Unit
): Job = background {
    this@zip.doZip(to, keepFolderStructure, allowedFiles, compressionLevel, ignoreThisFolderNameOnPath)
    // doZip logs and swallows its errors, so onComplete runs whether or not zipping succeeded.
    main { onComplete() }
}

/**
 * Zips a list of files to a given output location.
 * @param to The output requested
 * @param keepFolderStructure Whether or not to add the folder name to the new zip structure
 * @param allowedFiles If not null, only the files contained in this list will be zipped, otherwise all files will be zipped
 * @param ignoreThisFolderNameOnPath Whether or not to ignore the base folder name on the path.
 * For example, if you zip "/images/png" Zip may contain either a "png" folder or just the files inside "png" directly in zip root, depending on this param
 */
fun List<File>.zipSynchronous(
    to: File,
    keepFolderStructure: Boolean = true,
    allowedFiles: List<File>? = null,
    compressionLevel: Int = -1,
    ignoreThisFolderNameOnPath: Boolean = false
) = doZip(to, keepFolderStructure, allowedFiles, compressionLevel, ignoreThisFolderNameOnPath)

/**
 * Zips an existing folder to a given output location.
 * @param to The output requested
 * @param keepFolderStructure Whether or not to add the folder name to the new zip structure
 * @param allowedFiles If not null, only the files contained in this list will be zipped, otherwise all files will be zipped
 * @param ignoreThisFolderNameOnPath Whether or not to ignore the base folder name on the path.
 * For example, if you zip "/images/png" Zip may contain either a "png" folder or just the files inside "png" directly in zip root, depending on this param
 * @param onComplete Called on the main thread once zipping has finished
 */
fun File.zip(
    to: File,
    keepFolderStructure: Boolean = true,
    allowedFiles: List<File>? = null,
    compressionLevel: Int = -1,
    ignoreThisFolderNameOnPath: Boolean = false,
    onComplete: () -> Unit
): Job = background {
    this@zip.doZip(to, keepFolderStructure, allowedFiles, compressionLevel, ignoreThisFolderNameOnPath)
    main { onComplete() }
}

/**
 * Zips an existing folder to a given output location.
 * @param to The output requested
 * @param keepFolderStructure Whether or not to add the folder name to the new zip structure
 * @param allowedFiles If not null, only the files contained in this list will be zipped, otherwise all files will be zipped
 * @param ignoreThisFolderNameOnPath Whether or not to ignore the base folder name on the path.
 * For example, if you zip "/images/png" Zip may contain either a "png" folder or just the files inside "png" directly in zip root, depending on this param
 */
fun File.zipSynchronous(
    to: File,
    keepFolderStructure: Boolean = true,
    allowedFiles: List<File>? = null,
    compressionLevel: Int = -1,
    ignoreThisFolderNameOnPath: Boolean = false
) = doZip(to, keepFolderStructure, allowedFiles, compressionLevel, ignoreThisFolderNameOnPath)

private fun File.doZip(to: File, keepFolderStructure: Boolean = true, allowedFiles: List<File>? = null, compressionLevel: Int = -1, ignoreThisFolderNameOnPath: Boolean = false) =
    listOf(this).doZip(to, keepFolderStructure, allowedFiles, compressionLevel, ignoreThisFolderNameOnPath)

private fun List<File>.doZip(
    to: File,
    keepFolderStructure: Boolean = true,
    allowedFiles: List<File>? = null,
    compressionLevel: Int = -1,
    ignoreThisFolderNameOnPath: Boolean = false
) {
    // One buffer is shared by every entry. This works because entries are written one after
    // another.
    val buffer = ByteArray(ZIP_BUFFER_SIZE)
    var fos: FileOutputStream? = null
    var out: ZipOutputStream? = null
    try {
        to.parentFile?.let {
            if (!it.exists()) it.mkdirs()
        }
        if (to.exists()) to.delete()
        fos = FileOutputStream(to)
        out = ZipOutputStream(BufferedOutputStream(fos))
        this.forEach {
            // allowedFiles only filters files found inside folders. Plain files passed directly in
            // the list are always added.
            if (it.isDirectory)
                out.addFolder(it, buffer, keepFolderStructure = keepFolderStructure, allowedFiles = allowedFiles, compressionLevel = compressionLevel, ignoreThisFolderNameOnPath = ignoreThisFolderNameOnPath)
            else
                out.addFile(it, buffer, compressionLevel = compressionLevel)
        }
    }
    catch (e: Exception) {
        elog(e, javaClass.simpleName)
    }

    // Closing the zip stream writes the archive's central directory. It runs after the catch, so
    // an archive that stopped part way is still closed.
    out?.close()
    fos?.close()
}

/**
 * Adds a new File at the given path
 * @param file The file to zip
 * @param buffer The zip lib buffer
 * @param path The path on zip to put the file on
 */
fun ZipOutputStream.addFile(file: File, buffer: ByteArray, path: String = "", compressionLevel: Int = -1) {
    dlog("Zipping file ${file.name}")
    try {
        val fi = FileInputStream(file)
        val origin = BufferedInputStream(fi, ZIP_BUFFER_SIZE)

        // An empty path puts the file at the zip root.
        val entry = ZipEntry(if (path.isEmpty()) file.name else "$path/${file.name}")
        if (compressionLevel != -1) {
            // The level set here stays on the stream for all later entries. With -1, the entry
            // uses whatever level was set last, or the default level.
            setLevel(compressionLevel)
        }
        putNextEntry(entry)

        var count: Int
        // read returns -1 at end of file. The last chunk can be shorter than the buffer, so only
        // count bytes are written.
        while ((origin.read(buffer, 0, ZIP_BUFFER_SIZE).also { count = it }) != -1) {
            write(buffer, 0, count)
        }

        origin.close()
        fi.close()
    }
    catch (e: Exception) {
        elog(e, javaClass.simpleName)
    }
}

/**
 * Adds a new Folder at the given path
 * @param folder The folder to zip
 * @param buffer The zip lib buffer
 * @param path The path on zip to put the folder on
 * @param keepFolderStructure Whether or not to add the folder name to the new zip structure
 * @param allowedFiles If not null, only the files contained in this list will be zipped, otherwise all files will be zipped
 * @param ignoreThisFolderNameOnPath Whether or not to ignore the base folder name on the path.
 * For example, if you zip "/images/png" Zip may contain either a "png" folder or just the files inside "png" directly in zip root, depending on this param
 */
fun ZipOutputStream.addFolder(folder: File, buffer: ByteArray, path: String = "", keepFolderStructure: Boolean = false, allowedFiles: List<File>? = null, compressionLevel: Int = -1, ignoreThisFolderNameOnPath: Boolean = false) {
    dlog("Zipping folder ${folder.name}")
    // For example, with path "a" and folder "png", entries go under "a/png". With an empty path
    // they go under "png". If the name is dropped, they stay at the given level.
    val addedPath = if (keepFolderStructure && !ignoreThisFolderNameOnPath) (if (path.isEmpty()) folder.name else "$path/${folder.name}") else ""
    // listFiles returns null for a non-directory or on an I/O error. In that case nothing is
    // added.
    folder.listFiles()?.let {
        for (child in it) {
            // Only the top folder honours ignoreThisFolderNameOnPath. The recursive call leaves it
            // at its default of false, so subfolders always keep their names. With
            // keepFolderStructure false, addedPath stays empty and every file lands in the zip
            // root. A second file with the same name then fails in putNextEntry, and addFile logs
            // and skips it.
            if (child.isDirectory) addFolder(child, buffer, addedPath, keepFolderStructure, allowedFiles, compressionLevel)
            else if (allowedFiles == null || allowedFiles.contains(child)) addFile(child, buffer, addedPath, compressionLevel)
        }
    }
}
