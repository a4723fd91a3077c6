package com.cynedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** Each encoded string table loads on its blank data: one class for each shape of decoder loop. */
public class StringTablesTest {

   private static final String[] ONE_PER_SHAPE = {
      "com.cynedor.util.BrowserLauncher",          // while(true), two blocks switched by a flag
      "com.cynedor.ui.SwingHelper",                // while(true), one block, break at the end
      "com.cynedor.util.LocalAddressReporter",     // two for(;;) loops one after the other
      "com.cynedor.util.LogConfig",                // static helper returning the count, called twice
      "com.cynedor.file.ExtensionFilter",          // static helper returning a String[]
      "com.cynedor.util.FileUtil",                 // for over an array of blocks, inner while(true)
      "com.cynedor.util.IsbnUtils",                // for-loop chunk step
      "com.cynedor.ui.SplashScreen",               // substring(++pos, pos + len)
      "com.cynedor.widgets.base.WizardButtonBar",  // labeled outer loop, two-stage inner loop
      "com.cynedor.ui.SelectableTree",             // state machine, table assigned inside the loop
      "com.cynedor.ui.GridCellEditor",             // single loop, table assigned at its exit
      "com.cynedor.ui.BaseTable",                  // single literal, do/while
      "com.cynedor.ui.SpinnerNumberEditor",        // single literal, state machine
   };

   @Test
   public void everyTableLoadsBlank() throws Exception {
      for (String name : ONE_PER_SHAPE) {
         Class<?> c = Class.forName(name, true, getClass().getClassLoader());
         for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) || !Modifier.isFinal(m) || !Modifier.isPrivate(m))
               continue;
            f.setAccessible(true);
            if (f.getType() == String[].class) {
               String[] table = (String[]) f.get(null);
               assertNotNull(name + "." + f.getName(), table);
               for (int i = 0; i < table.length; i++)
                  assertEquals(name + "." + f.getName() + "[" + i + "]", "", table[i]);
            } else if (f.getType() == String.class) {
               assertEquals(name + "." + f.getName(), "", f.get(null));
            }
         }
      }
   }

   @Test
   public void perLiteralDecoderTakesBlank() throws Exception {
      Method decode = Class.forName("com.cynedor.ui.NumericSpinnerEditor2").getDeclaredMethod("decode", String.class);
      decode.setAccessible(true);
      assertEquals("", decode.invoke(null, ""));
   }
}
