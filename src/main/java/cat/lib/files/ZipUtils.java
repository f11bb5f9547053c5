package cat.lib.files;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Utilidades para la compresión y descompresión de ficheros ZIP.
 */
public class ZipUtils {
    public static final int BUFFER_SIZE = 8192;

    /**
     * This copies until the end of the input in blocks of BUFFER_SIZE bytes. It does not close
     * either stream; the caller owns both.
     */
    private static void copyStream(InputStream input, OutputStream output, ErrorEx error) {
        if (input != null && output != null) {
            byte[] data = new byte[BUFFER_SIZE];
            try {
                int numRead = input.read(data, 0, BUFFER_SIZE);
                while (numRead != -1) {
                    output.write(data, 0, numRead);
                    numRead = input.read(data, 0, BUFFER_SIZE);
                }
            } catch (IOException ex) {
                error.setError("IOEXCEPTION", "ACTION: COPYING STREAM", "DESCRIPTION: Se ha producido un error al copiar", "EXCEPTION: " + ex.getMessage());
            }
        } else
            error.setError("IOEXCEPTION", "ACTION: COPYING STREAM", "DESCRIPTION: Null pointer exception; no se ha indicado el stream de entrada o el de salida");
    }


    /**
     * Descomprime un archivo con compresión ZIP.
     * @param zipFileName Nombre del archivo comprimido
     * @param toFolder Carpeta donde extraer el contenido del archivo comprimido
     * @param error Mensajes de error.
     * @return Número de ficheros descomprimidos
     */
    public static int unzipFiles(String zipFileName, String toFolder, ErrorEx error) {
        // Only extracted files are counted. Folders and skipped entries do not add to the count.
        int numFiles = 0;

        if (!StringUtils.isEmpty(zipFileName) && !StringUtils.isEmpty(toFolder)) {
            try {
                ZipFile zipFile = new ZipFile(zipFileName);
                // Ruta canónica de la carpeta destino, para no extraer fuera de ella
                String folderPath = new File(toFolder).getCanonicalPath();
                // The trailing separator is added back so that the prefix check below only matches
                // paths inside the folder. Without it, "/out" would also match "/outside".
                if (!folderPath.endsWith(File.separator))
                    folderPath += File.separator;
                Enumeration entries = zipFile.entries();
                while (entries.hasMoreElements() && error.getError() == null) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    // The entry name is joined to toFolder with one separator, so "dest" and
                    // "dest/" plus "a.txt" both give "dest/a.txt".
                    String toFileName = FileUtils.concatFolder(toFolder, entry.getName());
                    // Entries whose canonical path falls outside the target folder are skipped
                    // silently, with no error. Names with "../" are such entries.
                    if (!new File(toFileName).getCanonicalPath().startsWith(folderPath)) // Se ignoran las entradas que salen de la carpeta destino
                        continue;
                    if (entry.isDirectory() ) // Si es una carpeta se la crea
                        (new File(toFileName)).mkdirs();
                    else {
                            InputStream input = zipFile.getInputStream(entry);
                            // The parent folder is made first, as archives (zipFiles' own among
                            // them) need not hold folder entries.
                            new File(toFileName).getAbsoluteFile().getParentFile().mkdirs();
                            OutputStream outFile = new FileOutputStream(toFileName);
                            copyStream(input, outFile, error);
                            outFile.flush();
                            outFile.close();
                            input.close();
                            numFiles++;
                    }
                }
                zipFile.close();
                
            } catch (IOException ex) {
                error.setError("IOEXCEPTION", "ACTION: UNZIP_FILES",
                        "DESCRIPTION: Se ha producido un error al descomprimir el archivo", "FILENAME: " + zipFileName,
                        "EXCEPTION: " + ex.getMessage());
            } catch (Exception ex) {
                error.setError("EXCEPTION", "ACTION: UNZIP_FILES",
                        "DESCRIPTION: Se ha producido un error al descomprimir el archivo", "FILENAME: " + zipFileName,
                        "EXCEPTION: " + ex.getMessage());
            }
        } else
            error.setError("EXCEPTION", "ACTION: UNZIP_FILES",
                    "DESCRIPTION: No se ha indicado el nombre del archivo a descomprimir o la carpeta destino",
                    "FILENAME: " + zipFileName, "EXCEPTION: Null or empty exception");


        return numFiles;
    }



    /**
     * Elimina los ficheros indicados de un archivo comprimido.
     * @param zipFileName Fichero comprimido
     * @param fileNames Ficheros dentro del archivo a eliminar
     * @param error Mensajes de error.
     * @return Número de ficheros eliminados
     *
     */
    public static int deleteFiles(String zipFileName, String[] fileNames, ErrorEx error) {
        int numFiles = 0;


        if (zipFileName != null && fileNames != null && fileNames.length > 0) {
            try {
                // The archive is first renamed to a .tmp file, then rebuilt under its own name
                // from the entries that are kept.
                String tmpFileName = FileUtils.changeFileNameExt(zipFileName, "tmp");

                FileUtils.renameFile(zipFileName,tmpFileName,error);

                if (error.getError() == null) {
                    ZipFile zipFile = new ZipFile(tmpFileName);
                    ZipOutputStream outZipFile = new ZipOutputStream(new FileOutputStream(zipFileName));

                    Enumeration entries = zipFile.entries();
                    while (entries.hasMoreElements() && error.getError() == null) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        // Entries named in fileNames are left out of the rebuilt archive. Folder
                        // entries are always dropped as well.
                        if (!SetUtils.stringInArray(entry.getName() , false, fileNames) && !entry.isDirectory()) { // se hace caso omiso de lo que sea carpeta
                            // The data is compressed again, so the old compressed size is dropped.
                            entry.setCompressedSize(-1);
                            outZipFile.putNextEntry(entry);
                            InputStream input = zipFile.getInputStream(entry);
                            copyStream(input, outZipFile, error);
                            outZipFile.closeEntry();
                            input.close();
                        }
                        // The entries left out of the rebuilt archive, that is, the ones removed,
                        // are counted.
                        else if (!entry.isDirectory())
                            numFiles++;
                    }

                    zipFile.close();
                    outZipFile.close();

                    // The .tmp copy is deleted only when no error was recorded. After a failure it
                    // stays next to the archive.
                    if (error.getError() == null )
                        FileUtils.deleteFile(tmpFileName, error);
                }
            } catch (IOException ex) {
                error.setError("IOEXCEPTION", "ACTION: DELETE_FILES",
                        "DESCRIPTION: Se ha producido un error al eliminar ficheros comprimidos", "FILENAME: " + zipFileName,
                        "EXCEPTION: " + ex.getMessage());
            } catch (Exception ex) {
                error.setError("EXCEPTION", "ACTION: DELETE_FILES",
                        "DESCRIPTION: Se ha producido un error al eliminar ficheros comprimidos", "FILENAME: " + zipFileName,
                        "EXCEPTION: " + ex.getMessage());
            }
        } else
            error.setError("EXCEPTION", "ACTION: DELETE_FILES",
                    "DESCRIPTION: No se ha indicado el nombre del archivo comprimido o los nombres de los ficheros a eliminar",
                    "FILENAME: " + zipFileName, "EXCEPTION: Null or empty exception");


        return numFiles;
    }

    /**
     * Añade los ficheros indicados dentro del archivo comprimido.
     * @param zipFileName Fichero comprimido al que se quiere añadir Ficheros
     * @param fromFolder Carpeta donde se encuentran los ficheros
     * @param fileNames Ficheros que se van a añadir
     * @param error Mensajes de error.
     * @return Número de ficheros que han sido añadidos al archivo comprimido
     */
    public static int zipFiles(String zipFileName, String fromFolder, String[] fileNames, ErrorEx error) {
        int numFiles = 0;



        // fromFolder may be null; the two-argument overload passes null for it.
        if (!StringUtils.isEmpty(zipFileName) && fileNames != null && fileNames.length > 0) {
            try {
                String tmpFileName = null;

                // An existing archive is renamed to .tmp and copied entry by entry into a new file
                // with the same name. If the archive does not exist, it is created from scratch.
                if (FileUtils.fileExist(zipFileName)) {
                    tmpFileName = FileUtils.changeFileNameExt(zipFileName, "tmp");
                    FileUtils.renameFile(zipFileName,tmpFileName,error);
                }

                if (error.getError() == null) {
                    ZipOutputStream outZipFile = new ZipOutputStream(new FileOutputStream(zipFileName));

                    if (tmpFileName != null ) {
                        ZipFile zipFile = new ZipFile(tmpFileName);
                        Enumeration entries = zipFile.entries();
                        while (entries.hasMoreElements() && error.getError() == null) {
                            ZipEntry entry = (ZipEntry)entries.nextElement();
                            // Old entries whose names are in fileNames are skipped, so the new
                            // files replace them instead of duplicating them. Copied entries are
                            // not counted in the result.
                            if (!SetUtils.stringInArray(entry.getName() , false, fileNames) && !entry.isDirectory()) { // se hace caso omiso de lo que sea carpeta
                                entry.setCompressedSize(-1);
                                outZipFile.putNextEntry(entry);
                                InputStream input = zipFile.getInputStream(entry);
                                copyStream(input, outZipFile, error);
                                outZipFile.closeEntry();
                                input.close();
                            }
                        }
                        zipFile.close();
                    }

                    if (error.getError() == null ) {
                        for (int i=0; i < fileNames.length && error.getError() == null; i++) {
                            // Each name is joined to fromFolder to find the file on disk, but the
                            // bare name is used as the entry name inside the archive.
                            String fileName = FileUtils.concatFolder(fromFolder, fileNames[i]);

                            // A missing source file throws FileNotFoundException. That ends the
                            // loop, and the catch reports it as an IOEXCEPTION; the .tmp file is
                            // not deleted.
                            FileInputStream input = new FileInputStream(new File(fileName));
                            ZipEntry entry = new ZipEntry(fileNames[i]);
                            outZipFile.putNextEntry(entry);
                            copyStream(input, outZipFile, error);
                            input.close();
                            numFiles++;
                        }
                    }

                    outZipFile.close();

                    // The .tmp copy is removed only after a run with no recorded error.
                    if (tmpFileName != null && error.getError() == null )
                        FileUtils.deleteFile(tmpFileName, error);
                }
            } catch (IOException ex) {
                error.setError("IOEXCEPTION", "ACTION: ZIP_FILES",
                        "DESCRIPTION: Se ha producido un error al comprimir los ficheros comprimidos", "FILENAME: " + zipFileName,
                        "EXCEPTION: " + ex.getMessage());
            } catch (Exception ex) {
                error.setError("EXCEPTION", "ACTION: ZIP_FILES",
                        "DESCRIPTION: Se ha producido un error al comprimir los ficheros comprimidos", "FILENAME: " + zipFileName,
                        "EXCEPTION: " + ex.getMessage());
            }
        } else
            error.setError("EXCEPTION", "ACTION: DELETE_FILES",
                    "DESCRIPTION: No se ha indicado el nombre del archivo al que comprimir o los nombres de los ficheros a comprimir",
                    "FILENAME: " + zipFileName, "EXCEPTION: Null or empty exception");


        return numFiles;
    }

    /**
     * Añade los ficheros indicados dentro del archivo comprimido.
     * @param zipFileName Fichero comprimido al que se quiere añadir Ficheros
     * @param fileNames Ficheros que se van a añadir
     * @param error Mensajes de error.
     * @return Número de ficheros que han sido añadidos al archivo comprimido
     */
    public static int zipFiles(String zipFileName, String[] fileNames, ErrorEx error) {
        return zipFiles(zipFileName, null, fileNames, error);
    }

    public static int zipFiles(String zipFileName, String fromFolder, Vector<File> files, ErrorEx error) {
        // De Vector<File> a array de String con las rutas relativas a la carpeta de origen.
        String folder = FileUtils.concatFolder(fromFolder, "");
        String[] names = new String[files.size()];
        String folderPath;

        // Backslashes are turned into '/' so the folder prefix can be compared with the file paths
        // below.
        folderPath = StringUtils.substChar(folder, '\\', '/', StringUtils.SUBST_ALL, 0 , true);
        for (int i=0; i < files.size(); i++) {
            names[i] = StringUtils.substString(files.get(i).getPath(), File.separator, "/", StringUtils.SUBST_ALL,0,true);
            // The folder prefix is compared without regard to case. Where it matches, it is cut
            // off, so the entry names are relative to the folder. For example, with folder
            // "c:/data/", the path "C:/data/x/a.txt" becomes "x/a.txt".
            if (StringUtils.copy(names[i],folderPath.length()).equalsIgnoreCase(folderPath))
                names[i] = StringUtils.copy(names[i],folderPath.length(), -1);
        }
        return zipFiles(zipFileName, folderPath, names, error);
    }
}
