/*
 * Builds the application's file choosers, either Swing JFileChooser or AWT FileDialog, opening
 * them in a remembered directory that is held in a static field shared by every call. The
 * directory and the native-chooser flag are changed only through the package-private setters. Only
 * choosers created after a change pick up the new directory. For open dialogs, createFileChooser
 * switches on multiple selection through reflection, and getSelectedFiles reads the chosen files
 * back the same way.
 */
package com.fenbetix.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

public class FileChoosers {
   public static final EmptyIcon EMPTY_MENU_ICON = new EmptyIcon(23, 22);
   private static boolean nativeChooser = false;
   private static String currentDirectory;

   public static JFileChooser createJFileChooser() {
      if (currentDirectory == null) {
         return new AppFileChooser();
      }
      return new AppFileChooser(currentDirectory);
   }

   /**
    * Ignores the remembered directory, opens at the given path and uses a different chooser class.
    */
   public static JFileChooser createJFileChooser(String path) {
      return new CustomFileChooser(path);
   }

   public static FileDialog createFileChooser(Frame frame, boolean saveMode) {
      FileDialog dialog;
      if (currentDirectory == null) {
         dialog = new AppFileDialog(frame, (String)null);
      } else {
         dialog = new AppFileDialog(frame, currentDirectory);
      }

      if (saveMode) {
         // Mode 1 is FileDialog.SAVE. When ErrorLog.mode is 0, a save dialog is returned here
         // without multiple selection.
         dialog.setMode(1);
         if (ErrorLog.mode == 0) {
            return dialog;
         }
      }

      // Multiple selection is switched on through reflection
      try {
         // Any reflection failure is only logged, and the dialog is still returned in
         // single-selection mode.
         FileDialog.class.getDeclaredMethod("setMultipleMode", Boolean.TYPE).invoke(dialog, Boolean.TRUE);
      } catch (Exception e) {
         ErrorLog.error(e);
      }

      return dialog;
   }

   public static File[] getSelectedFiles(FileDialog dialog) {
      try {
         // Returns null, not an empty array, when the reflective call fails, so callers must check
         // for null.
         return (File[])FileDialog.class.getMethod("getFiles").invoke(dialog);
      } catch (Exception e) {
         ErrorLog.error(e);
         return null;
      }
   }

   /**
    * Returns its argument so the call can be used inline; dialogs that already exist keep their
    * old directory.
    */
   static String setCurrentDirectory(String directory) {
      currentDirectory = directory;
      return directory;
   }

   static boolean isNativeChooser() {
      return nativeChooser;
   }

   static boolean setNativeChooser(boolean value) {
      nativeChooser = value;
      return value;
   }
}
