/*
 * Stand-in for ShellFolder of the JNIWrapper library, which no public registry serves (see the class comment).
 */
package com.jniwrapper.win32.shell;

import java.io.File;

/**
 * Stand-in for ShellFolder of the JNIWrapper library (a commercial Windows library that no public registry
 * serves): a plain File for the special folder the code names, the common application-data folder of
 * Windows (%ProgramData%).
 */
public class ShellFolder extends File {

   public static final ShellFolder COMMON_APPDATA = new ShellFolder(System.getenv("ProgramData"));

   private ShellFolder(String path) {
      super(path != null ? path : "");
   }
}
