/*
 * Finds image and video files on local storage and reads per-project playlist XML, keeping every
 * result in static fields shared by all callers. getFileType classifies a file by extension;
 * collectMediaFiles walks a directory tree with it, and listMediaFiles returns what it gathered
 * sorted by name. loadProjectSources goes through the projects given by ProjectListSorter, reads
 * each one's scene property file and fills either the scene 1 or the scene 2 lists of MixedLong
 * numbers and MixedSrc paths, which the getters hand out.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocalFileScanner {

    /**
     * Filled by collectMediaFiles; both lists are replaced with new ones at the start of each
     * listMediaFiles call.
     */
    private static List<File> mediaFiles;
    private static List<String> largeImagePaths;

    public static final String[] VIDEO_EXTENSIONS
            = {"mp4", "rmvb", "rm", "wmv", "avi", "3gp", "mkv", "MPEG", "MPE",
            "MPG", "ts", "M2V", "ISO", "TP", "VOB", "M4V", "flv",
            "MOV", "AVI", "OGM", "3G2", "MTS", "F4V", "PMP", "MVC", "ASF"};

    public static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "bmp", "gif"};

    private static int lastFileType;
    /**
     * Set when a video extension matches so that the image check is skipped, and reset to false
     * before getFileType returns, so it carries nothing between calls.
     */
    private static boolean flag = false;

    /**
     * 获取文件类型 1 -- 图片
     * 2 -- 视频
     */
    public static int getFileType(File file) {
        // The extension is everything after the last dot of the absolute path, so
        // /media/x.y/readme yields y/readme and returns -1. Matching ignores case, so clip.MP4
        // returns 2 and photo.JPG returns 1.
        lastFileType = -1;
        int position = file.getAbsolutePath().lastIndexOf(".");
        if (position < 0) {
            return lastFileType;
        } else {
            String fileExtension = file.getAbsolutePath().substring(position + 1, file.getAbsolutePath().length());
            for (String videoExtension : VIDEO_EXTENSIONS) {
                if (fileExtension.equalsIgnoreCase(videoExtension)) {
                    flag = true;
                    lastFileType = 2;
                    break;
                }
            }

            if (!flag) {
                for (String imageExtension : IMAGE_EXTENSIONS) {
                    if (fileExtension.equalsIgnoreCase(imageExtension)) {
                        lastFileType = 1;
                        break;
                    }
                }
            }
            flag = false;
            return lastFileType;
        }
    }

    /**
     * 返回按文件名排序的媒体文件列表
     */
    public static List<File> listMediaFiles(String rootPath) {
        // A null or empty root returns null rather than an empty list.
        if (TextUtils.isEmpty(rootPath))
            return null;

        final String programPkg = rootPath + "/UProgram";
        mediaFiles = new ArrayList<File>();
        largeImagePaths = new ArrayList<String>();
        File rootDir = new File(programPkg);
        LocalFileScanner.collectMediaFiles(rootDir);

        //  把扫描的出的文件按文件名排序
        Set<File> fileSet = new TreeSet<File>(new Comparator() {
            @Override
            public int compare(Object obj, Object o1) {
                return compareFileNames((File) obj, (File) o1);
            }

            public int compareFileNames(File f1, File f2) {
                int result = f1.getName().compareTo(f2.getName());
                return result != 0 ? result : f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
            }

        });

        for (File mediaFile : mediaFiles)
            fileSet.add(mediaFile);

        // The returned list is the static field itself, refilled in sorted order.
        mediaFiles.clear();
        Iterator<File> iterator = fileSet.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();
            Log.e("filename", file.getName());
            mediaFiles.add(file);
        }

        fileSet.clear();
        return mediaFiles;
    }

    /**
     * Requires mediaFiles and largeImagePaths to exist, which listMediaFiles ensures before
     * calling it.
     */
    private static void collectMediaFiles(File fileEntry) {
        if (fileEntry == null)
            return;

        if (fileEntry.isFile()) {
            /*后缀名检测*/
            if (getFileType(fileEntry) == 1 || getFileType(fileEntry) == 2) {
                mediaFiles.add(fileEntry);
                // Images of at least 1024 * 1024 = 1048576 bytes are also listed in
                // largeImagePaths.
                if (getFileType(fileEntry) == 1 && fileEntry.length() >= 1024 * 1024) {
                    largeImagePaths.add(fileEntry.getAbsolutePath());
                }
            }
        } else if (fileEntry.isDirectory()) {
            File[] files = fileEntry.listFiles();
            // An unreadable directory, for which listFiles gives null, is skipped like an empty
            // one; a path that is neither a file nor a directory adds nothing.
            if (files == null || files.length == 0) {
                return;
            } else {
                for (File file : files) {
                    collectMediaFiles(file); /*递归检测，寻找媒体文件*/
                }
            }
        }
    }

    /* 综合排版的频率和文件 */
    private static List<Integer> scene1MixedLongs;
    private static List<Integer> scene2MixedLongs;

    private static List<String> scene1SrcPaths;
    private static List<String> scene2SrcPaths;

    /* 加载节目 路径、长短频率 */
    public static void loadProjectSources(int mFlag) {
        // Both frequency lists are created together, so a null check on either one covers both.
        if (scene1MixedLongs == null || scene2MixedLongs == null) {
            scene1MixedLongs = new ArrayList<Integer>();
            scene2MixedLongs = new ArrayList<Integer>();
        }

        if (scene1SrcPaths == null)
            scene1SrcPaths = new ArrayList<String>();

        if (scene2SrcPaths == null)
            scene2SrcPaths = new ArrayList<String>();

        if (mFlag == 0) {
            scene1MixedLongs.clear();
            scene1SrcPaths.clear();
        } else {
            scene2MixedLongs.clear();
            scene2SrcPaths.clear();
        }

        ArrayList<File> projects = ProjectListSorter.getInstance().getSortedProjectFiles();
        for (int i = 0; i < projects.size(); i++) {
            String projectPath = projects.get(i).getAbsolutePath();
            String srcDirPath = null;
            if (mFlag == 0)
                srcDirPath = projectPath + "/a";
            else
                srcDirPath = projectPath + "/b";

            File srcDir = new File(srcDirPath);
            if (!srcDir.exists()) {
                Log.i("LocalFileUtils", "资源文件不存在");
                // This project is skipped and loading goes on with the next one. Entries already
                // collected stay in the lists.
                continue;
            }

            // The directory listing is taken once per project and used to check each MixedSrc name
            // below.
            File[] files = srcDir.listFiles();
            InputStream inputStream = null;
            if (mFlag == 0) {
                try {
                    inputStream = new FileInputStream(projectPath + "/scene1/projectproperty.xml");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    inputStream = new FileInputStream(projectPath + "/scene2/projectproperty.xml");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream == null) {
                Log.i("wjs", "节目被破坏或不完整，请重新发布节目。");
                // As above, a missing property file skips only this project.
                continue;
            }

            //创建一个解析xml的对象
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(inputStream, "UTF-8");
                //产生第一个事件
                int eventType = parser.getEventType();
                //只要不是文档结束事件
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        //开始元素事件
                        case XmlPullParser.START_TAG:
                            // MixedLong text must be a decimal integer. Otherwise Integer.valueOf
                            // throws NumberFormatException, which the catches below do not handle,
                            // so it leaves the method after the stream is closed.
                            if (parser.getName().equals("MixedLong")) {
                                if (mFlag == 0) {
                                    scene1MixedLongs.add(Integer.valueOf(parser.nextText()));
                                } else {
                                    scene2MixedLongs.add(Integer.valueOf(parser.nextText()));
                                }
                            } else if (parser.getName().equals("MixedSrc")) {
                                // A source path is added only if a file of exactly that name is in
                                // the project's folder, so the MixedLong and MixedSrc lists can
                                // differ in length.
                                String mixedSrc = parser.nextText();
                                for (File file : files) {
                                    if (file.getName().equals(mixedSrc)) {
                                        if (mFlag == 0)
                                            scene1SrcPaths.add(srcDirPath + "/" + mixedSrc);
                                        // Paths are added only for mFlag 0 or 1. With any other
                                        // value, the MixedLong numbers still go to scene 2 but no
                                        // paths do.
                                        if (mFlag == 1)
                                            scene2SrcPaths.add(srcDirPath + "/" + mixedSrc);
                                    }
                                }
                            }
                            break;
                        //结束元素事件
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    //产生下一个事件
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed after both a successful and a failed parse.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The getters return the live lists, which are null until loadProjectSources first runs and
     * change on each later load.
     */
    public static List<Integer> getScene1MixedLongs() {
        return scene1MixedLongs;
    }

    public static List<Integer> getScene2MixedLongs() {
        return scene2MixedLongs;
    }

    public static List<String> getScene1SrcPaths() {
        return scene1SrcPaths;
    }

    public static List<String> getScene2SrcPaths() {
        return scene2SrcPaths;
    }
}
