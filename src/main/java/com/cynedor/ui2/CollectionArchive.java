package com.cynedor.ui2;

import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.util.CancelableTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A zip archive of a file collection: the files in its folder whose names start with its file
 * name. Written by the backup and save wizards, read back into a collection under a new name.
 */
final class CollectionArchive {

   private CollectionArchive() {
   }

   /**
    * Writes the files of the collection into the archive, reporting each file to the listener;
    * false if there was none or the task was cancelled.
    */
   static boolean write(Database database, String archive, PopupListener listener, CancelableTask task)
         throws IOException {
      File[] files = new File(database.getLocation()).listFiles();
      if (files == null)
         return false;
      String prefix = database.getFileName();
      int count = 0;
      ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
      try {
         for (int i = 0; i < files.length && (task == null || !task.isCancelled()); i++) {
            if (!files[i].isFile() || !files[i].getName().startsWith(prefix))
               continue;
            out.putNextEntry(new ZipEntry(files[i].getName()));
            InputStream in = new FileInputStream(files[i]);
            try {
               copy(in, out);
            } finally {
               in.close();
            }
            out.closeEntry();
            count++;
            if (listener != null) {
               PrintProgress progress = new PrintProgress(database);
               progress.setValue(i + 1);
               progress.setMaximum(files.length);
               listener.onItemAdded(progress);
            }
         }
      } finally {
         out.close();
      }
      return count > 0 && (task == null || !task.isCancelled());
   }

   /**
    * Unpacks an archive written by write into the folder of path, each file named after path
    * instead of the collection it came from, and opens the collection there.
    */
   static Database read(Database database, String archive, String path) throws IOException {
      File target = new File(path).getAbsoluteFile();
      File folder = target.getParentFile();
      if (folder != null)
         folder.mkdirs();
      String prefix = database.getFileName();
      ZipFile zip = new ZipFile(archive);
      try {
         for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String name = new File(entry.getName()).getName();
            if (entry.isDirectory() || !name.startsWith(prefix))
               continue;
            File file = new File(folder, target.getName() + name.substring(prefix.length()));
            InputStream in = zip.getInputStream(entry);
            try {
               OutputStream out = new FileOutputStream(file);
               try {
                  copy(in, out);
               } finally {
                  out.close();
               }
            } finally {
               in.close();
            }
         }
      } finally {
         zip.close();
      }
      return database.load(target.getPath());
   }

   private static void copy(InputStream in, OutputStream out) throws IOException {
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0;)
         out.write(buffer, 0, n);
   }
}
