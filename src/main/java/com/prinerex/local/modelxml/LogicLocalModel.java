/*
 * Builds the list of local template groups from folders on external storage, and prepares those
 * folders from a bundled archive. copyTemplatesToSdcard unpacks the archive into the current
 * user's templates folder and writes a mytemplatesinfo JSON index there, then unpacks it again
 * into writing/img_temp/templates_default. isTemplateCopyNeeded reports whether that copy has to
 * run. loadLocalModels scans templates_default; loadLocalModelsAsync scans the user's templates
 * folder and, when it finds more than one group, reorders them to follow mytemplatesinfo. Each
 * scan turns every complete child folder into a TemplateModel using TemplateXmlParser and
 * RandomXmlParser, and reports the groups through LogicLocalModelListener.
 */
package com.prinerex.local.modelxml;

import android.os.Environment;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.TemplateInfo;
import com.prinerex.bean.TemplateLibList;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.old.DraftManager;
import com.prinerex.util.InitUtil;
import com.prinerex.util.ZipUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Holds only static methods and no fields. Each call rebuilds its paths from Environment and
 * DraftManager, so a change of the user folder takes effect on the next call.
 */
public class LogicLocalModel {
    /**
     * Scans templates_default on the calling thread and calls the listener there. The groups are
     * not reordered by mytemplatesinfo. A missing root folder, or one with no complete groups,
     * yields an empty list, and the listener is still called with it.
     */
    public static void loadLocalModels(final LogicLocalModelListener listener) {
        ArrayList<TemplateGroup> localModels = new ArrayList<TemplateGroup>();
        // This is the folder that the second unzip in copyTemplatesToSdcard fills.
        File fileModels = new File(Environment.getExternalStorageDirectory().toString() + "/writing/img_temp/templates_default/");
        if (fileModels.exists()) {
            AppLog.logDebug("", "fileModels=" + fileModels);
            // listFiles gives no guaranteed order, so groups are reported in whatever order the
            // file system returns them. It returns null on an I/O error, and that case is treated
            // as no groups.
            File[] files = fileModels.listFiles();
            if (files != null)
                for (File modelGroup : files) {
                    if (modelGroup.isDirectory()) {
                        AppLog.logDebug("", "modelGroup=" + modelGroup);
                        File[] childs = modelGroup.listFiles();
                        if (childs != null) {
                            // Puts child folders before plain files and sorts numbered folders by
                            // numeric value rather than as text. A numbered folder comes before an
                            // unnumbered one, and the remaining pairs are compared by name.
                            // Example: children 10, 2, a and name.txt sort as 2, 10, a, name.txt.
                            // Comparing 2 with 10 parses both names and gives -1. Comparing 10
                            // with a fails to parse a, so compareUnnumbered decides and puts 10
                            // first.
                            Arrays.sort(childs, new Comparator<File>() {
                                @Override
                                public int compare(File o1, File o2) {
                                    return compareFiles(o1, o2);
                                }

                                public int compareFiles(File file1, File file2) {
                                    if (file1.isDirectory() && file2.isFile()) {
                                        return -1;
                                    }
                                    if (file1.isFile() && file2.isDirectory()) {
                                        return 1;
                                    }
                                    if (file1.isDirectory() && file2.isDirectory()) {
                                        try {
                                            // A name that is not a whole number, or that does not
                                            // fit in an int, throws here and is handled by the
                                            // catch below.
                                            int num1 = Integer.parseInt(file1.getName());
                                            int num2 = Integer.parseInt(file2.getName());
                                            // Names such as 01 and 1 compare as equal. Arrays.sort
                                            // on objects is stable, so such folders keep their
                                            // listFiles order.
                                            if (num1 == num2) {
                                                return 0;
                                            }

                                            return (num1 > num2) ? 1 : -1;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Reached when at least one of the two names failed to
                                            // parse. compareUnnumbered parses both names again to
                                            // find which one, if any, was numeric.
                                            return compareUnnumbered(file1, file2);
                                        }
                                    }
                                    // Reached for two plain files, and also for any pair not
                                    // matched above, such as an entry for which isDirectory and
                                    // isFile both return false.
                                    return file1.getName().compareTo(file2.getName());
                                }
                            });

                            // Each group folder gets one TemplateGroup. It is added to the result
                            // only when at least one child template was parsed.
                            TemplateGroup group = new TemplateGroup();
                            group.templates = new ArrayList<TemplateModel>();

                            // A group without name.txt is skipped entirely, even if its child
                            // folders are complete. If reading the file fails, group.name stays unset
                            // and the group is still built.
                            File nameFile = new File(modelGroup.getAbsolutePath() + "/name.txt");
                            if (nameFile.exists()) {
                                try {
                                    group.name = com.prinerex.util.FileUtil.readFile(nameFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Children are walked in the sorted order, so templates within a
                                // group come out in numeric folder order.
                                for (File child : childs) {
                                    AppLog.logDebug("", "child=" + fileModels);
                                    if (child.isDirectory()) {
                                        File coverFile = new File(child.getAbsolutePath() + "/big_pic@2x.png");
                                        File thumbFile = new File(child.getAbsolutePath() + "/small_pic@2x.png");
                                        File configFile = new File(child.getAbsolutePath() + "/template.xml");
                                        File configFile2 = new File(child.getAbsolutePath() + "/random.xml");
                                        if (coverFile.exists() && thumbFile.exists() && configFile.exists()) {
                                            // If parseTemplate returns null, the child is dropped
                                            // without any error being reported.
                                            TemplateModel tm = TemplateXmlParser.parseTemplate(configFile.getAbsolutePath());
                                            RandomConfig rc = null;
                                            if (configFile2.exists()) {
                                                // RandomXmlParser.parse returns null on any read or
                                                // parse failure. In that case the template is kept,
                                                // but without random details.
                                                rc = RandomXmlParser.parse(configFile2.getAbsolutePath());
                                            }
                                            if (tm != null) {
                                                tm.name = group.name;
                                                tm.tag = coverFile.getAbsolutePath();
                                                tm.path = thumbFile.getAbsolutePath();
                                                // Random details are attached only when random.xml
                                                // produced at least one element. Each element is
                                                // stamped with the template's layoutType as its
                                                // templateId. A file with no random entries leaves
                                                // detail unset.
                                                if (rc != null && rc.elements != null && rc.elements.size() > 0) {
                                                    for (RandomElement e : rc.elements) {
                                                        e.templateId = tm.layoutType;
                                                    }

                                                    tm.detail = rc;
                                                }
                                                group.templates.add(tm);
                                            }
                                        }
                                    }
                                }

                                // A group folder whose children all lack one of the three required
                                // files ends up with no templates and is skipped.
                                if (group.templates.size() > 0) {
                                    localModels.add(group);
                                }
                            }
                        }
                    }
                }
        }

        // The listener is optional. If it is null, the scan still runs but its result is
        // discarded.
        if(listener!=null){
            listener.onLocalModelGetFinished(localModels);
        }
    }

    /**
     * Unpacks the bundled templates.mp3 archive twice: first into the current user's templates
     * folder, where it also writes mytemplatesinfo, and then into templates_default. Any exception
     * stops the remaining steps and is only printed, so callers get no failure signal.
     * isTemplateCopyNeeded is how the outcome is checked afterwards.
     */
    public static void copyTemplatesToSdcard() {
        InitUtil.createNoMediaFile();
        AppLog.logDebug("", "initCopyToSdcard!");

        try {
            // Runs before both unzip calls, which read the archive from ROOT_DIR + templates.mp3.
            FileUtil.replaceAssetFile("templates.mp3", StoragePaths.ROOT_DIR);
            // 创建templates文件夹
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/templates/");
            if (!file.exists()) {
                file.mkdirs();
            }

            // 解压缩模板
            String templatesPath = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/templates/";
            // Both unzip calls pass false as the last argument. Only the result of this first call
            // decides whether the copied flag is set and the index is written.
            boolean isOk = ZipUtils.unzip(StoragePaths.ROOT_DIR + "templates.mp3", templatesPath, false);
            if (isOk) {
                // The flag is stored for the current user folder path, so each user folder has its
                // own flag.
                AppConfig2.getInstance().setTemplateCopied(DraftManager.getInstance()
                        .getUserDirPath());

                // 写入mytemplatesinfo文件
                String[] template_ch_name = FontApplication.getInstance().getResources()
                        .getStringArray(R.array.template_chn_name);
                String[] template_eng_name = FontApplication.getInstance().getResources()
                        .getStringArray(R.array.template_eng_name);
                String[] template_picnum = FontApplication.getInstance().getResources()
                        .getStringArray(R.array.template_count);
                String[] template_size = FontApplication.getInstance().getResources()
                        .getStringArray(R.array.template_size);

                String templates_path = Environment.getExternalStorageDirectory().toString()
                        + "/"
                        + DraftManager.getInstance().getUserDirPath()
                        + "/templates/";

                String path = Environment.getExternalStorageDirectory().toString()
                        + "/"
                        + DraftManager.getInstance().getUserDirPath()
                        + "/templates/mytemplatesinfo";
                TemplateLibList list = new TemplateLibList();
                String template_text = null;
                String template_url;
                String jsondata = "";
                String template_id = null;
                List<TemplateInfo> mytemplatelist = new ArrayList<>();
                for (int i = 0; i < template_eng_name.length; i++) {
                    String local_img_url = templates_path + template_eng_name[i];
                    TemplateInfo templateInfo = new TemplateInfo();
                    templateInfo.setTemplate_ch_name(template_ch_name[i]);
                    templateInfo.setTemplate_name(template_eng_name[i]);
                    // description.txt is read from the folder that was just unpacked, so this step
                    // relies on the first unzip having created a folder for each English name.
                    template_text = FileUtil.readFileToString(local_img_url + "/description.txt");
                    templateInfo.setTemplate_text(template_text);
                    template_url = "file://" + local_img_url + "/cover.jpg";
                    templateInfo.setTemplate_url(template_url);
                    // Ids come from position in the resource arrays, starting at 10000. Reordering
                    // those arrays changes the id of every entry after the change.
                    template_id = "" + (10000 + i);
                    templateInfo.setTemplate_id(template_id);
                    // Integer.valueOf throws on a count that is not a whole number. That aborts
                    // the whole method through the outer catch, before mytemplatesinfo is written.
                    templateInfo.setTemplate_count(Integer.valueOf(template_picnum[i]));
                    templateInfo.setTemplate_size(template_size[i]);
                    mytemplatelist.add(templateInfo);
                }
                list.setTemplates(mytemplatelist);
                Gson gson = new Gson();
                // Gson serializes the TemplateLibList. Both scan branches of loadLocalModelsAsync
                // later read this file back into TemplateLibList and order groups by its template
                // list and Chinese names.
                jsondata = gson.toJson(list);

                //创建文件并写入模板数据
                FileOutputStream outputStream = new FileOutputStream(path, false);
                try {
                    outputStream.write(jsondata.getBytes("utf-8"));
                } finally {
                    //关闭文件流
                    outputStream.close();
                }
            }

            // This second copy runs whether or not the first unzip succeeded. The old
            // templates_default is deleted recursively and the archive is unpacked again, so
            // nothing changed inside that folder survives a copy. mkdir creates only the final
            // folder, not any missing parents.
            File copyDir = new File(Environment.getExternalStorageDirectory().toString()
                    + "/writing/img_temp/templates_default/");
            if (copyDir.exists()) {
                FileUtil.deleteRecursively(copyDir, true);
            }
            copyDir.mkdir();
            String copyPath = Environment.getExternalStorageDirectory().toString()
                    + "/writing/img_temp/templates_default/";
            // loadLocalModels scans the folder filled here.
            ZipUtils.unzip(StoragePaths.ROOT_DIR + "templates.mp3", copyPath, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Order of two folders when at least one name is not a number: a numbered one comes first,
     * two others by name.
     */
    private static int compareUnnumbered(File file1, File file2) {
        // Called only after a parse failed in the comparator, so at most one of the two names is
        // numeric. If file1's name parses, file1 comes first without file2 being examined.
        if (parseIntOrNull(file1.getName()) != null) {
            return -1;
        }
        if (parseIntOrNull(file2.getName()) != null) {
            return 1;
        }
        return file1.getName().compareTo(file2.getName());
    }

    /**
     * Returns null instead of throwing when the name is not a whole number within int range.
     */
    private static Integer parseIntOrNull(String name) {
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    //是否需要复制
    public static boolean isTemplateCopyNeeded() {
        File templatesDir = new File(Environment.getExternalStorageDirectory().toString()
                + "/writing/img_temp/templates_default/");
        if (!templatesDir.exists()) {
            return true;
        }
        File mytemplatesinfo_path = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + DraftManager.getInstance().getUserDirPath()
                + "/templates/" + "mytemplatesinfo");
        if (!mytemplatesinfo_path.exists()) {
            return true;
        }

        File dazi = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + DraftManager.getInstance().getUserDirPath()
                + "/templates/" + "dazi");
        // This is the shared fallback for all five folder checks: while it exists, any of those
        // folders may be absent without forcing a copy.
        File liblocaltemplatesinfo_path = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + DraftManager.getInstance().getUserDirPath()
                + "/templates/" + "liblocaltemplatesinfo");
        // Example: dazi exists without cover.jpg, so the method returns true at once. dazi is
        // missing and liblocaltemplatesinfo exists, so the checks move on to gushici. dazi and
        // liblocaltemplatesinfo are both missing, so the method returns true.
        if (dazi.exists()) {
            File cover = new File(dazi.getAbsolutePath() + "/cover.jpg");
            if (!cover.exists()) {
                return true;
            }
        } else if (!liblocaltemplatesinfo_path.exists()) {
            return true;
        }

        File gushici = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + DraftManager.getInstance().getUserDirPath()
                + "/templates/" + "gushici");
        if (gushici.exists()) {
            File cover = new File(gushici.getAbsolutePath() + "/cover.jpg");
            if (!cover.exists()) {
                return true;
            }
        } else if (!liblocaltemplatesinfo_path.exists()) {
            return true;
        }

        File shouzha = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + DraftManager.getInstance().getUserDirPath()
                + "/templates/" + "shouzha");
        if (shouzha.exists()) {
            File cover = new File(shouzha.getAbsolutePath() + "/cover.jpg");
            if (!cover.exists()) {
                return true;
            }
        } else if (!liblocaltemplatesinfo_path.exists()) {
            return true;
        }

        File xinrenbaodao = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + DraftManager.getInstance().getUserDirPath()
                + "/templates/" + "xinrenbaodao");
        if (xinrenbaodao.exists()) {
            File cover = new File(xinrenbaodao.getAbsolutePath() + "/cover.jpg");
            if (!cover.exists()) {
                return true;
            }
        } else if (!liblocaltemplatesinfo_path.exists()) {
            return true;
        }

        File yinglian = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + DraftManager.getInstance().getUserDirPath()
                + "/templates/" + "yinglian");
        if (yinglian.exists()) {
            File cover = new File(yinglian.getAbsolutePath() + "/cover.jpg");
            if (!cover.exists()) {
                return true;
            }
        } else if (!liblocaltemplatesinfo_path.exists()) {
            return true;
        }

        // Reached only when every check above has passed.
        return false;
    }

    /**
     * Receives the group list from every scan. Each scan path ends with one call to it when the
     * listener is not null, even if the list is empty.
     */
    public interface LogicLocalModelListener {

        void onLocalModelGetFinished(ArrayList<TemplateGroup> localModels);
    }

    /**
     * Scans the current user's templates folder, not templates_default. The flag does not copy
     * anything. When true, the scan is handed to ThreadRunner.create().execute, and the listener
     * is called from wherever that runner executes it. When false, the same scan runs on the
     * caller's thread and the listener is called before this method returns.
     */
    public static void loadLocalModelsAsync(boolean copyToSdcard, final LogicLocalModelListener listener) {
        if (copyToSdcard){
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TemplateGroup> localModels = new ArrayList<TemplateGroup>();
                    // This is the folder that copyTemplatesToSdcard unpacks into, and it is also
                    // where mytemplatesinfo is stored.
                    File fileModels = new File(Environment.getExternalStorageDirectory().toString()
                            + "/"
                            + DraftManager.getInstance().getUserDirPath() + "/templates/");
                    if (fileModels.exists()) {
                        AppLog.logDebug("", "fileModels=" + fileModels);
                        File[] files = fileModels.listFiles();
                        if (files != null)
                            for (File modelGroup : files) {
                                if (modelGroup.isDirectory()) {
                                    AppLog.logDebug("", "modelGroup=" + modelGroup);
                                    File[] childs = modelGroup.listFiles();
                                    if (childs != null) {
                                        Arrays.sort(childs, new Comparator<File>() {
                                            @Override
                                            public int compare(File o1, File o2) {
                                                return compareFiles(o1, o2);
                                            }

                                            public int compareFiles(File file1, File file2) {
                                                if (file1.isDirectory() && file2.isFile()) {
                                                    return -1;
                                                }
                                                if (file1.isFile() && file2.isDirectory()) {
                                                    return 1;
                                                }
                                                if (file1.isDirectory() && file2.isDirectory()) {
                                                    try {
                                                        int num1 = Integer.parseInt(file1.getName());
                                                        int num2 = Integer.parseInt(file2.getName());
                                                        if (num1 == num2) {
                                                            return 0;
                                                        }
                                                        return (num1 > num2) ? 1 : -1;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        return compareUnnumbered(file1, file2);
                                                    }
                                                }
                                                return file1.getName().compareTo(file2.getName());
                                            }
                                        });

                                        TemplateGroup group = new TemplateGroup();
                                        group.templates = new ArrayList<>();
                                        File nameFile = new File(modelGroup.getAbsolutePath()
                                                + "/name.txt");
                                        if (nameFile.exists()) {
                                            try {
                                                group.name = com.prinerex.util.FileUtil.readFile(nameFile);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            for (File child : childs) {
                                                AppLog.logDebug("", "child=" + fileModels);
                                                if (child.isDirectory()) {
                                                    File coverFile = new File(child.getAbsolutePath()
                                                            + "/big_pic@2x.png");
                                                    File thumbFile = new File(child.getAbsolutePath()
                                                            + "/small_pic@2x.png");
                                                    File configFile = new File(child.getAbsolutePath()
                                                            + "/template.xml");
                                                    File configFile2 = new File(child.getAbsolutePath()
                                                            + "/random.xml");
                                                    if (coverFile.exists() && thumbFile.exists() && configFile.exists()) {
                                                        TemplateModel tm = TemplateXmlParser.parseTemplate(configFile.getAbsolutePath());
                                                        RandomConfig rc = null;
                                                        if (configFile2.exists()) {
                                                            rc = RandomXmlParser.parse(configFile2.getAbsolutePath());
                                                        }

                                                        if (tm != null) {
                                                            tm.name = group.name;
                                                            tm.tag = coverFile.getAbsolutePath();
                                                            tm.path = thumbFile.getAbsolutePath();
                                                            if (rc != null && rc.elements != null && rc.elements.size() > 0) {
                                                                for (RandomElement e : rc.elements) {
                                                                    e.templateId = tm.layoutType;
                                                                }
                                                                tm.detail = rc;
                                                            }
                                                            group.templates.add(tm);
                                                        }
                                                    }
                                                }
                                            }

                                            if (group.templates.size() > 0) {
                                                localModels.add(group);
                                            }
                                        }
                                    }
                                }
                            }
                    }
                    // Reordering is tried only when there are two or more groups. A single group,
                    // or none, is reported in scan order.
                    if (localModels.size() > 1) {
                        TemplateLibList controller = null;
                        try {
                            // Reads the whole mytemplatesinfo file in one read sized by
                            // available() and decodes it as UTF-8. Any failure, such as a missing
                            // file or bad JSON, leaves controller null, and the scan order is
                            // kept.
                            String path = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/templates/" + "mytemplatesinfo";
                            FileInputStream fileInputStream = new FileInputStream(path);
                            byte[] buffer = new byte[fileInputStream.available()];
                            fileInputStream.read(buffer);
                            String result = new String(buffer, "UTF-8");
                            fileInputStream.close();
                            //解析json数据，存到实体类里
                            Gson gson = new Gson();
                            controller = gson.fromJson(result, TemplateLibList.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The result follows the entry order of mytemplatesinfo. For each entry,
                        // the first group whose trimmed name equals the entry's trimmed Chinese
                        // name is taken. A group that matches no entry is left out. Example:
                        // entries A and B with groups B, C and A give A, B, and C is dropped.
                        if (controller != null && controller.template != null) {
                            ArrayList<TemplateGroup> sortTemplate = new ArrayList<TemplateGroup>();
                            for (TemplateInfo templateInfo : controller.template) {
                                for (TemplateGroup group : localModels) {
                                    // Prefixing with the empty string turns a null name on either
                                    // side into the text null, so the comparison does not throw on
                                    // null.
                                    if (("" + group.name).trim().toString().equals(("" + templateInfo.getTemplate_ch_name()).trim().toString())) {
                                        AppLog.logDebug("", "sort name=" + ("" + templateInfo.getTemplate_ch_name()).length() + "m name=" + ("" + group.name).length() + "equal");
                                        AppLog.logDebug("", "sort name=" + templateInfo.getTemplate_ch_name() + "m name=" + group.name + "equal");
                                        sortTemplate.add(group);
                                        break;
                                    } else {
                                        AppLog.logDebug("", "sort name=" + ("" + templateInfo.getTemplate_ch_name()).length() + "m name=" + ("" + group.name).length() +  "equal");
                                        AppLog.logVerbose("", "sort name=" + templateInfo.getTemplate_ch_name() + "m name=" + group.name + "not equal");
                                    }
                                }
                            }
                            if (listener != null) {
                                listener.onLocalModelGetFinished(sortTemplate);
                            }
                        } else {
                            // Reached when mytemplatesinfo could not be read or has no template
                            // list. The groups keep their scan order.
                            if (listener != null) {
                                listener.onLocalModelGetFinished(localModels);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onLocalModelGetFinished(localModels);
                        }
                    }
                }
            });

        }else {
            // Performs the same scan and reordering as the background branch, but on the calling
            // thread.
            ArrayList<TemplateGroup> localModels = new ArrayList<TemplateGroup>();
            File fileModels = new File(Environment.getExternalStorageDirectory().toString()
                    + "/"
                    + DraftManager.getInstance().getUserDirPath() + "/templates/");
            if (fileModels.exists()) {
                AppLog.logDebug("", "fileModels=" + fileModels);
                File[] files = fileModels.listFiles();
                if (files != null) {
                    for (File modelGroup : files) {
                        if (modelGroup.isDirectory()) {
                            AppLog.logDebug("", "modelGroup=" + modelGroup);
                            File[] childs = modelGroup.listFiles();
                            if (childs != null) {
                                Arrays.sort(childs, new Comparator<File>() {
                                    @Override
                                    public int compare(File o1, File o2) {
                                        return compareFiles(o1, o2);
                                    }

                                    public int compareFiles(File file1, File file2) {
                                        if (file1.isDirectory() && file2.isFile()) {
                                            return -1;
                                        }
                                        if (file1.isFile() && file2.isDirectory()) {
                                            return 1;
                                        }
                                        if (file1.isDirectory() && file2.isDirectory()) {
                                            try {
                                                int num1 = Integer.parseInt(file1.getName());
                                                int num2 = Integer.parseInt(file2.getName());
                                                if (num1 == num2) {
                                                    return 0;
                                                }
                                                return (num1 > num2) ? 1 : -1;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                return compareUnnumbered(file1, file2);
                                            }
                                        }
                                        return file1.getName().compareTo(file2.getName());
                                    }
                                });

                                TemplateGroup group = new TemplateGroup();
                                group.templates = new ArrayList<>();
                                File nameFile = new File(modelGroup.getAbsolutePath() + "/name.txt");
                                if (nameFile.exists()) {
                                    try {
                                        group.name = com.prinerex.util.FileUtil.readFile(nameFile);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    for (File child : childs) {
                                        AppLog.logDebug("", "child=" + fileModels);
                                        if (child.isDirectory()) {
                                            File coverFile = new File(child.getAbsolutePath() + "/big_pic@2x.png");
                                            File thumbFile = new File(child.getAbsolutePath() + "/small_pic@2x.png");
                                            File configFile = new File(child.getAbsolutePath() + "/template.xml");
                                            File configFile2 = new File(child.getAbsolutePath() + "/random.xml");
                                            if (coverFile.exists() && thumbFile.exists() && configFile.exists()) {
                                                TemplateModel tm = TemplateXmlParser.parseTemplate(configFile.getAbsolutePath());
                                                RandomConfig rc = null;
                                                if (configFile2.exists()) {
                                                    rc = RandomXmlParser.parse(configFile2.getAbsolutePath());
                                                }
                                                if (tm != null) {
                                                    tm.name = group.name;
                                                    tm.tag = coverFile.getAbsolutePath();
                                                    tm.path = thumbFile.getAbsolutePath();
                                                    if (rc != null && rc.elements != null && rc.elements.size() > 0) {
                                                        for (RandomElement e : rc.elements) {
                                                            e.templateId = tm.layoutType;
                                                        }
                                                        tm.detail = rc;
                                                    }
                                                    group.templates.add(tm);
                                                }
                                            }
                                        }
                                    }
                                    if (group.templates.size() > 0) {
                                        localModels.add(group);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (localModels.size() > 1) {
                TemplateLibList controller = null;
                try {
                    String path = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/templates/" + "mytemplatesinfo";
                    FileInputStream fileInputStream = new FileInputStream(path);
                    byte[] buffer = new byte[fileInputStream.available()];
                    fileInputStream.read(buffer);
                    String result = new String(buffer, "UTF-8");
                    fileInputStream.close();
                    //解析json数据，存到实体类里
                    Gson gson = new Gson();
                    controller = gson.fromJson(result, TemplateLibList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same ordering rule as in the background branch: entry order from
                // mytemplatesinfo, first name match per entry, and unmatched groups dropped.
                if (controller != null && controller.template != null) {
                    ArrayList<TemplateGroup> sortTemplate = new ArrayList<TemplateGroup>();
                    for (TemplateInfo templateInfo : controller.template) {
                        for (TemplateGroup group : localModels) {
                            if (("" + group.name).trim().toString().equals(("" + templateInfo.getTemplate_ch_name()).trim().toString())) {
                                AppLog.logDebug("", "sort name=" + ("" + templateInfo.getTemplate_ch_name()).length() + "m name=" + ("" + group.name).length() + "equal");
                                AppLog.logDebug("", "sort name=" + templateInfo.getTemplate_ch_name() + "m name=" + group.name + "equal");
                                sortTemplate.add(group);
                                break;
                            } else {
                                AppLog.logDebug("", "sort name=" + ("" + templateInfo.getTemplate_ch_name()).length() + "m name=" + ("" + group.name).length() +  "equal");
                                AppLog.logVerbose("", "sort name=" + templateInfo.getTemplate_ch_name() + "m name=" + group.name + "not equal");
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onLocalModelGetFinished(sortTemplate);
                    }
                } else {
                    if (listener != null) {
                        listener.onLocalModelGetFinished(localModels);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onLocalModelGetFinished(localModels);
                }
            }
        }
    }
}
