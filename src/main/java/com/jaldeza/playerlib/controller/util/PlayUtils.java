/*
 * Static helpers for the program player. They sort programs by creation time or schedule time,
 * classify project directories and names by their type code, and check what a scene's properties
 * show. They also build file URLs for media, using the current program from ProgramPlayManager
 * together with the screen path from WhichScreen.
 */
package com.jaldeza.playerlib.controller.util;

import android.text.TextUtils;

import com.jaldeza.playerlib.bean.ProgramComponent;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.bean.SceneProperty;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import java.io.File;
import java.util.Collections;
import java.util.List;

import unnamed.ProgramPlayManager;

public class PlayUtils {
    public static void sortByCreateTimeDesc(List<ProgramComponent> list) {
        // Sorts the list in place, newest first; Long.compare avoids overflow from subtracting the
        // times.
        Collections.sort(list, (o1,o2)->compareCreateTime(o1,o2));
    }

    /**
     * 根据创建时间降序比较
     * o2 创建时间 -  o1创建时间
     */
    private static int compareCreateTime(ProgramComponent o1, ProgramComponent o2) {
        return Long.compare(o2.getCreateTimeLong(), o1.getCreateTimeLong());
    }

    public static void sortByPlayTime(List<ProgramComponent> list){
        // Sorts the list in place by ascending play time; Collections.sort is stable, so equal
        // times keep their order.
        Collections.sort(list, (o1,o2)->comparePlayTime(o1,o2));
    }

    /**
     * 根据排期时间升序及比较
     * o1 排期时间 -  o2排期时间
     */
    private static int comparePlayTime(ProgramComponent o1, ProgramComponent o2) {
        int result = 0;
        try {
            int playTime1 = o1.getPlayTime();
            int playTime2 = o2.getPlayTime();
            result = playTime1 - playTime2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查看文件夹中是否包含正常排期文件夹
     */
    public static boolean isNormalProjectDir(String dirPath) {
        boolean b = false;
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return false;
            } else {
                for (File file : files) {
                    String fileName = file.getName();
                    // Matches on a substring of each entry name, so a file or directory named for
                    // example "x_NormalProject" also counts.
                    boolean contains = fileName.contains("NormalProject");
                    if (contains) {
                        b = true;
                        break;
                    }
                }
            }
        }
        return b;
    }

    /**
     * 判断该场景中是否显示可显示的音视频
     */
    public static boolean hasDisplayedAv(SceneComponent component, AV_TYPE type){
        SceneProperty prop = (SceneProperty) component.getProperty();
        if (prop == null) {
            return false;
        }
        switch (type){
            case MEDIA:

                SceneProperty.Videos video = prop.getVideos();
                // A video counts only if it exists and its display flag is nonzero.
                return !(video == null || video.getIsDisplay() == 0);

            case MUSIC:

                // Music has no display flag; any mp3 entry counts.
                return prop.getMp3s() != null;

            case SOURCE:
                SceneProperty.Source scource =prop.getSource();
                    return !(scource == null || scource.getIsDisplay() == 0);
        }


        // IMAGE has no case above and reaches here, so it always yields false.
        return false;
    }

    /**
     * 根据排期名称获得排期类型
     */
    public static String parseProjectType(String projectName) {
        String projectType = "";
        // The name must have exactly three underscore-separated parts and the middle part is the
        // type code; "abc_N_001" gives "NormalProject", while "abc_N" or a code such as "X" gives
        // "".
        String[] split = projectName.split("_");
        if (split.length != 3) {
            return projectType;

        }
        switch (split[1]) {
            case "P":
                projectType = "PlanProject";
                break;
            case "O":
                projectType = "OnlyOwnProject";
                break;
            case "E":
                projectType = "EmergentProject";
                break;
            case "N":
                projectType = "NormalProject";
                break;
            case "D":
                projectType = "DualProject";
                break;
            case "S":
                projectType = "ShimProject";
                break;
        }
        return projectType;
    }

    public static boolean isEmergentOrOwnProject(String projectName) {
        String[] split = projectName.split("_");
        if (split.length != 3) {
            return false;

        }
        return TextUtils.equals(split[1], "E") || TextUtils.equals(split[1], "O");
    }

    public static boolean isSameSuffix(String oldSign, String newSign) {
        if (oldSign.length() < 15){
            return false;
        }
        if (newSign.length() < 15){
            return false;
        }
        // Compares everything from character index 15 onward; if either string is shorter than 15
        // characters the result is false, even when both are equal.
        return TextUtils.equals(oldSign.substring(15), newSign.substring(15));
    }

    public enum AV_TYPE{
        MEDIA,
        MUSIC,
        SOURCE,
        IMAGE
    }

    public static String generateAVPath(String avName, AV_TYPE type, String whichScreen) {
        if (TextUtils.isEmpty(avName)) {
            return "";
        }
        if (TextUtils.isEmpty(whichScreen)) {
            return "";
        }

        // valueOf throws IllegalArgumentException for any name other than "FIRST" or "SECOND".
        WhichScreen which = WhichScreen.valueOf(whichScreen);

        String realAvName = "";
        if (which != null){
            realAvName = which.getSceneAVPath();
        }

        // MEDIA and SOURCE both use the video folder.
        String avTypePath = "/video/";
        if (type == AV_TYPE.MUSIC) {
            avTypePath = "/mp3/";
        } else if (type == AV_TYPE.IMAGE) {
            avTypePath = "/apm_file/img_path/";
        }

        ProgramComponent currentProgram = ProgramPlayManager.getInstance().getCurrentProgram();
        if (currentProgram == null){
            throw new IllegalStateException("LgMediaPlayer generateAVPath : no current play program");
        }
        String programName = currentProgram.getAddress();
        return "file://" + programName.concat(realAvName).concat(avTypePath).concat(avName);
    }

    public static boolean isFullScreenVideo(SceneComponent sceneComponent) {
        SceneProperty scenProProp = (SceneProperty) sceneComponent.getProperty();
        if (scenProProp == null){
            return false;
        }
        SceneProperty.Videos vid = scenProProp.getVideos();
        if (vid == null){
            return false;
        }
        // Full screen means the video starts at the scene origin and its width and height rates
        // both equal 1, so it covers the whole scene.
        return vid.getXRate() == 0 && vid.getYRate() == 0 && vid.getWidthRate() == 1 &&  vid.getHeightRate() == 1;
    }
}
