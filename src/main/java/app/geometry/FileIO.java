package app.geometry;

import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * One large class dealing with most (not all) file i/o
 */
public final class FileIO {

  private static final Logger fileLog = Logger.fromName("de.telnetec.controls.FileOps");

  private static final Logger generalLog = Logger.fromName("cinderella.logging");

  public static String defaultDir = Preferences.getString("cinderella.defaultDir");

  public static String defaultFileName = I18n.getText("defaultFileName");

  static {
    Calendar.getInstance();
    System.currentTimeMillis();
  }

  public static final int confirmSave(String prefix, ConstructionKernel kernel) {
    if (Preferences.getBoolean("cinderella.dontask") || !kernel.hasPendingWork())
      return 1; // continue

    switch (Dialogs.showChoiceDialog3(prefix + "SaveBeforeTitle",
      prefix + "SaveBeforeMsg", prefix + "DontSave", prefix + "Cancel", prefix + "Save",
      2, 1)) {
      case 0:
        return 1; // Don't save
      case 1:
        return 0; // Cancel
      case 2:
        return saveFile(kernel); // Save
    }
    return 1;
  }

  public static final File chooseFile(String extension) {
    return loadFileDialog(extension, extension);
  }

  public static final File loadFileDialog(String extension, String altext) {
    FileDialog fd = new FileDialog(ImageCache.getFrame(),
      I18n.getText("loadDialogTitle" + extension), FileDialog.LOAD);
    fd.setFile("*" + extension);
    fd.setDirectory(defaultDir);
    fd.pack();
    fd.show();

    if (fd.getFile() != null) {
      File file = new File(fd.getDirectory(), fd.getFile());
      if (file.exists())
        return file;

      File withExt = new File(fd.getDirectory(), fd.getFile() + extension);
      if (withExt.exists())
        return withExt;

      File withAltExt = new File(fd.getDirectory(), fd.getFile() + altext);
      if (withAltExt.exists())
        return withAltExt;

      reportFileError("load", new FileNotFoundException(), file);
    }
    return null;
  }

  public static final File chooseSaveFile(ConstructionKernel ck) {
    return chooseSaveFileWithExt(ck, ".cdy");
  }

  public static final File chooseSaveFileWithExt(ConstructionKernel ck, String ext) {
    return chooseSaveFileWithExts(ck, ext, ext);
  }

  private static String replaceExtension(String sourcepath, String newext) {
    String base = sourcepath;
    int pos = base.lastIndexOf(".");
    if (pos != -1)
      base = base.substring(0, pos);
    String path = base + newext;
    return path;
  }

  public static final File chooseSaveFileWithExts(ConstructionKernel ck, String ext,
                                                  String altext) {
    if (ck.construction.fileName == null || ck.construction.fileName.equals(""))
      ck.construction.fileName = defaultFileName;
    return showSaveDialog(replaceExtension(ck.construction.fileName, ext), ext, altext);

  }

  public static final File showSaveDialog(String initialFileName, String ext, String altext) {
    FileDialog fd = new FileDialog(ImageCache.getFrame(),
      I18n.getText("saveDialogTitle" + ext), FileDialog.SAVE);
    fd.setFile(initialFileName);
    fd.setDirectory(defaultDir);
    fd.pack();
    fd.show();

    if (fd.getFile() != null && !fd.getFile().equals("")) {
      String fStr = fd.getFile();
      if (!fStr.endsWith(ext) && !fStr.endsWith(altext)) {
        fStr += ext;
      }
      return new File(fd.getDirectory(), fStr);
    }
    return null;
  }

  public static final int loadModel(ConstructionKernel kernel, 
    Object url) {
    return loadCindyFile(kernel, url, true, new Hashtable());
  }

  public static final int loadCindyFile(ConstructionKernel kernel, Object url,
                                        boolean fresh, Hashtable modeHashtable) {
    String version = null;
    boolean gzip = true;
    boolean utf8 = false;
    boolean detected = false;

    if (fileNameOf(url).endsWith("cns")) {
      fileLog.debug("SODA FILE");
      SodaLoader loader = new SodaLoader();
      loader.load(url, kernel);
      return 1; // success
    }

    // detect the file version: first as plain text, then as gzip,
    // otherwise fall back to Cindy-1.0
    try {
      InputStream in = openStream2(url);
      BufferedReader bin = new BufferedReader(
        new InputStreamReader(new BufferedInputStream(in)));
      String ft = bin.readLine() + " ";
      gzip = false;
      fileLog.debug("not compressed");

      if (ft.startsWith("//Cindy-")) {
          // looks like Cindy format
        version = ft.substring(8, ft.indexOf(' '));
        utf8 = !version.equals("1.0");
        detected = true;
      }
      in.close();
    } catch (Exception ex1) {
      fileLog.debug(ex1);
    }

    if (!detected) {
      InputStream in = null;
      try {
        in = openStream2(url);

        BufferedReader bin = new BufferedReader(new InputStreamReader(
          new GZIPInputStream(in)));
        String ft = bin.readLine() + " ";
        if (ft.startsWith("//Cindy-")) {
          gzip = true;
          version = ft.substring(8, ft.indexOf(' '));
          utf8 = !version.equals("1.0");
          in.close();
          detected = true;
        }
      } catch (Exception ex2) {
        fileLog.debug(ex2);
      } finally {
        closeQuietly(in);
      }
    }

    if (!detected) {
      fileLog.debug("Could not determine filetype, assuming Cindy-1.0");
      version = "1.0";
      utf8 = false;
    }

    fileLog.debug("Filetype: Cindy");
    fileLog.debug("compressed: " + gzip);
    fileLog.debug("utf8: " + utf8);

    CindyScriptParser parser;
    InputStream in = null;
    try {
      in = openStream2(url);
      InputStream in2 = gzip ? new GZIPInputStream(in) : new BufferedInputStream(in);
      BufferedReader skript;
      if (utf8)
        skript = new BufferedReader(new InputStreamReader(in2, "UTF8"));
      else
        skript = new BufferedReader(new InputStreamReader(in2));

      if (fresh)
        kernel.reloadConstruction();

      ScriptReader reader = new ScriptReader(skript);
      parser = new CindyScriptParser(reader);
    } catch (IOException iox) {
      closeQuietly(in);
      return reportFileError("load", iox, url);
    } catch (Exception e) {
      closeQuietly(in);
      Dialogs.showException(e);
      return 3; // error
    }

    try {
      parser.version = version;
      parser.construction = kernel;
      parser.keysByName = modeHashtable;
      parser.parseScript();
      // A text's setText and setDocking lines come after its definition; the texts are linked to
      // the elements they show once all are read, or the last one would never follow them.
      kernel.construction.refreshTexts(null);
      // The labels the script added are part of the file, not a step a user can take back.
      kernel.changeTracker.clearSelection();
    } catch (ScriptException ex) {
      return reportFileError("Parse", ex, url);
    } finally {
      closeQuietly(in);
    }

    kernel.construction.updateLocusSteps();
    kernel.construction.changed = false;

    fileLog.info("file read from " + kernel.construction.title + "/" + kernel.construction.fileName);
    kernel.portList.setTitle(kernel.construction.fileName);

    ConstructionKernel.eventBus.fire(kernel);

    // take over the file name and path of a loaded file
    File file = null;

    if (url instanceof File) {
      file = (File) url;
      kernel.construction.title = file.getParent();
      kernel.construction.fileName = file.getName();
      defaultDir = file.getParent();
    }


    return 1; // success
  }

  private static String fileNameOf(Object obj) {
    if (obj instanceof File) {
      return ((File) obj).getName();
    } else if (obj instanceof StringBuffer) {
      return "INTERNAL.cdy";
    } else if (obj instanceof String) {
      return "INTERNAL.cdy";
    } else return obj.toString();
  }

  public static void closeQuietly(Closeable c) {
    if (c == null) return;
    try {
      c.close();
    } catch (IOException e) {
      fileLog.debug(e);
    }
  }

  public static final InputStream openStream2(Object url) throws IOException {
    if (url instanceof File) {
      return new FileInputStream((File) url);
    }
    if (url instanceof URL) {
      return ((URL) url).openStream();
    }
    if (url instanceof String) {
      return new StringBufferInputStream((String) url);
    }
    throw new FileNotFoundException("Could not create Stream for " + url);
  }

  public static final String expandFileMacros(String code, String fallback, File file) {
    String msg = I18n.getText(code);
    if (msg.equals(code))
      msg = I18n.getText(fallback);
    StringTokenizer st = new StringTokenizer(msg, " .,!?()[]\"{}:;-+", true);
    StringBuffer sb = new StringBuffer(msg.length() + 20);
    while (st.hasMoreTokens()) {
      String str = st.nextToken();
      if (str.equals("$FILE")) {
        str = file.getName();
      } else if (str.equals("$FILEABS")) {
        str = file.getAbsolutePath();
      }
      sb.append(str);
    }
    return sb.toString();
  }

  public static final String expandUrlMacros(String code, URL url) {
    String msg = I18n.getText(code);
    StringTokenizer st = new StringTokenizer(msg, " .,!?()[]\"{}:;-+", true);
    StringBuffer sb = new StringBuffer(msg.length() + 20);
    while (st.hasMoreTokens()) {
      String str = st.nextToken();
      if (str.equals("$URL")) {
        str = url.toExternalForm();
      }
      sb.append(str);
    }
    return sb.toString();
  }

  public static final int saveFile(ConstructionKernel kernel) {

    File toFile = null;
    Construction construction = kernel.construction;
    if (construction.fileName != null && construction.title != null) {
      toFile = new File(construction.title, construction.fileName);
    }

    if (toFile == null || !toFile.exists()) {
      toFile = chooseSaveFile(kernel);
      if (toFile == null) {
        return 0; // cancelled
      }
    }
    return saveToFile(kernel, toFile);
  }

  public static final int saveToFile(ConstructionKernel kernel, File file) {
    Construction construction = kernel.construction;
    construction.fileName = file.getName();
    construction.title = file.getParent();
    PrintWriter pout = null;
    FileOutputStream fout = null;
    try {
      fout = new FileOutputStream(file);
      OutputStreamWriter ow;
      ow = new OutputStreamWriter(new GZIPOutputStream(fout), "UTF8");
      pout = new PrintWriter(new BufferedWriter(ow));

      pout.println("//Cindy-" + Version.version);
      pout.println("//Created on: " + DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
      pout.println("//For: " + System.getProperty("user.name"));
      pout.println("//DO NOT EDIT --- MACHINE GENERATED CODE");

      generalLog.info("start writing program");

      construction.writeConstruction(pout, false);

      if (kernel.construction.view != null) {
        pout.println("//");
        pout.println("//Exercise Information");
        kernel.construction.view.writeTo(pout);
      }

      if (kernel.primaryMode != null) {
        kernel.primaryMode.writeTo(pout);
      }
      if (kernel.overlay != null) {
        kernel.overlay.writeTo(pout);
      }
      construction.saveElements(pout);
      kernel.secondaryMode.export(pout);

      kernel.saveState(pout);

      pout.println("//Start portinfo");
      kernel.saveKernelSettings(pout);
      pout.println("//End portinfo");

      pout.flush();
      pout.close();
      FileTracker.recent.addFile(file);
      FileTracker.recent.storeToPreferences();
      FileTracker.getWindow().refresh();
      generalLog.info("file written to " + construction.title + "/" + construction.fileName);

    } catch (Exception ex) {
      ex.printStackTrace();
      closeQuietly(pout);
      closeQuietly(fout);
      return reportFileError("save", ex, file);
    }

    construction.changed = false;
    if (!Preferences.getBoolean("cinderella.quiet"))
      Dialogs.showInfoDialog(expandFileMacros("savesuccessTitle", "", file),
        expandFileMacros("savesuccessMsg", "", file));
    defaultDir = file.getParent();
    return 1; // success
  }

  public static final int reportFileError(String code, Exception e, Object url) {
    String exception = e.getClass().getName();
    String dialogCode = code + "." + exception;
    if (url instanceof File) {
      Dialogs.showInfoDialog(expandFileMacros(dialogCode + "Title", code + "Title", (File) url),
        expandFileMacros(dialogCode + "Msg", code + "Msg", (File) url));
    }
    fileLog.debug(code, e);
    return 3; // error
  }

  public static final String quote(String s) {
    StringBuffer sb = new StringBuffer(s.length() + 10);
    StringTokenizer st = new StringTokenizer(s, "\"", true);
    sb.append("\"");
    while (st.hasMoreTokens()) {
      String str = st.nextToken();
      if (str.equals("\"")) {
        sb.append("\\\"");
      } else {
        sb.append(str);
      }
    }
    sb.append("\"");
    return sb.toString();

  }

}
