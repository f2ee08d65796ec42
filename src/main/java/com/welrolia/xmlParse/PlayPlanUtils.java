/*
 * Removes stored play-plan projects whose schedules overlap a newly arrived one.
 * deleteTimeConfilictPlayPlan parses the new project's projectproperty.xml and expands it into new
 * interval lists. Then, for each other folder under DataCenterManager's plan path, it expands that
 * folder's schedule into the old lists and deletes the folder recursively if
 * comparePlayPlanProjectperty finds any overlap. All four lists are static and are rebuilt on each
 * call, so getNewPropertyTime must run before the loop, and each getOldPropertyTime call must come
 * directly before its comparison. Each interval endpoint is a long made of a date string followed
 * by a time with its colons removed.
 */
package com.welrolia.xmlParse;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataCenterManager;
import unnamed.FileUtils;

public class PlayPlanUtils {

    private static String TAG = "PlayPlanUtils";
    /**
     * Each list pair is cleared and refilled by its own get method, and the begin and end entries
     * at the same index form one interval.
     */
    static ArrayList<Long> oldbegintimelist = new ArrayList<Long>();
    static ArrayList<Long> oldendtimelist = new ArrayList<Long>();
    private static ArrayList<Long> newbeginTimeList = new ArrayList<Long>();
    private static ArrayList<Long> newendTimeList = new ArrayList<Long>();

    public static void deleteTimeConfilictPlayPlan(String filepath)
    {
        Log.d(TAG, "filepath = " + filepath);
        // A null path, a missing folder or a missing projectproperty.xml makes the method return
        // without changes.
        if (filepath != null)
        {
            File file = new File(filepath);
            if (file.exists())
            {
                File projectproperty  = new File(filepath + "/" + "projectproperty.xml");
                if (projectproperty.exists())
                {
                    XmlParse parse = new XmlParse();
                    try
                    {
                        PlayPlanProgramProperty property = parse.playPlanXmlParse(new FileInputStream(projectproperty));
                        PlayPlanUtils.getNewPropertyTime(property);
                    } catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }

                    File folder = new File(DataCenterManager.getInstance().getPlanPath());
                    File[] pros = folder.listFiles();
                    // A plan folder with one entry is taken to hold only the new project, so
                    // nothing is compared.
                    if (pros.length == 1)
                    {
                        //如果文件列表里面只有新下载的这一项工程，那么不需要删除工程，直接返回即可。
                        return ;
                    }
                    for(File pro: pros)
                    {
                        // The project's own folder is skipped only if filepath equals its
                        // getAbsolutePath() exactly, so the path must have no trailing separator
                        // and no relative parts. Otherwise the new project is compared with itself
                        // and deleted.
                        if(!filepath.equals(pro.getAbsolutePath()))
                        {
                            try {
                                PlayPlanProgramProperty otherproperty = parse.playPlanXmlParse(new FileInputStream(pro.getAbsolutePath() + "/projectproperty.xml"));
                                PlayPlanUtils.getOldPropertyTime(otherproperty);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                // A folder without a readable projectproperty.xml is skipped and
                                // kept.
                                continue;
                            }
                            if(PlayPlanUtils.comparePlayPlanProjectperty())
                            {
                                FileUtils.deleteRecursively(pro);
                            }
                        }
                    }
                }//判断property文件是否存在



            }
        }
    }

    /**
     * For each cycle that has both dates, every Time slot is paired with every date that getDates
     * returns, so one cycle adds slots × dates intervals. Cycles missing a date are only logged,
     * and a null property leaves both lists empty.
     */
    public static void getNewPropertyTime(PlayPlanProgramProperty property){
        //新来的拉屏的时间表的日期的计算
        if (newbeginTimeList != null) {
            newbeginTimeList.clear();
        }
        if (newendTimeList != null) {
            newendTimeList.clear();
        }

        if(property != null){
            for(int i = 0; i < property.getmCycleList().size(); i++){



                String begin = property.getmCycleList().get(i).getmStartDate();
                String end = property.getmCycleList().get(i).getmEndDate();

                if(begin !=null&& end!=null){
                    // Passes getDates a fresh copy of the weekday list rather than the cycle's own
                    // list.
                    List<Integer> daysOfOneWeek = new ArrayList<Integer>();
                    for(int j = 0; j < property.getmCycleList().get(i).getWeeks().size(); j++){
                        daysOfOneWeek.add(property.getmCycleList().get(i).getWeeks().get(j));
                    }
                    List<String> daysNeedBookList =  WeekDayUtil.getDates(begin, end, daysOfOneWeek);
                    for(int k = 0; k < property.getmTime().size(); k++){
                        String beginTime = property.getmTime().get(k).getmBeginTime().replace(":", "");
                        String  endTime  = property.getmTime().get(k).getmEndTime().replace(":", "");
                        for(int l = 0; l < daysNeedBookList.size(); l++){
                            // With a date string d and a slot from 08:30 to 09:15, this adds
                            // Long.parseLong(d + "0830") and Long.parseLong(d + "0915"). Numeric
                            // order matches time order only while every date and time string has
                            // the same width.
                            newbeginTimeList.add(Long.parseLong(daysNeedBookList.get(l) + beginTime));
                            newendTimeList.add(Long.parseLong(daysNeedBookList.get(l) + endTime));
                        }
                    }
                }
                else{
                    Log.d(TAG, "getNewPropertyTime  is beginDate is null or endDate is null");
                }
            }


        }


    }

    /**
     * Identical expansion to getNewPropertyTime, but it fills the old lists that stand for one
     * other project.
     */
    private static void getOldPropertyTime(PlayPlanProgramProperty property){
        if (oldbegintimelist != null) {
            oldbegintimelist.clear();
        }
        if (oldendtimelist != null) {
            oldendtimelist.clear();
        }

        if(property != null){
            for(int i = 0; i < property.getmCycleList().size(); i++){
                String begin = property.getmCycleList().get(i).getmStartDate();
                String end = property.getmCycleList().get(i).getmEndDate();
                if(begin !=null&& end!=null){
                    List<Integer> daysOfOneWeek = new ArrayList<Integer>();
                    for(int j = 0; j < property.getmCycleList().get(i).getWeeks().size(); j++){
                        daysOfOneWeek.add(property.getmCycleList().get(i).getWeeks().get(j));
                    }
                    List<String> daysNeedBookList =  WeekDayUtil.getDates(begin, end, daysOfOneWeek);
                    for(int k = 0; k < property.getmTime().size(); k++){
                        String beginTime = property.getmTime().get(k).getmBeginTime().replace(":", "");
                        String  endTime  = property.getmTime().get(k).getmEndTime().replace(":", "");
                        for(int l = 0; l < daysNeedBookList.size(); l++){
                            oldbegintimelist.add(Long.parseLong(daysNeedBookList.get(l) + beginTime));
                            oldendtimelist.add(Long.parseLong(daysNeedBookList.get(l) + endTime));
                        }
                    }
                }
                else{
                    Log.d(TAG, "getOldPropertyTime  is beginDate is null or endDate is null");
                }
            }

        }//end if
    }

    /**
     * Returns true as soon as any new interval overlaps any old one, counting shared endpoints.
     * For example, a new slot from d0800 to d0900 and an old slot from d0900 to d1000 overlap,
     * because neither test at 852 holds.
     */
    public static boolean comparePlayPlanProjectperty()
    {
        // Unequal begin and end counts in either pair return false, so that project is kept. Empty
        // lists also return false, because the loops never run.
        if(newbeginTimeList.size() != newendTimeList.size() || oldbegintimelist.size() != oldendtimelist.size())
        {
            return false;
        }
        //然后判断任意全新的列表中的任意时间，只要在旧的时间列表里面有一个是重叠的，那么这个旧的项目就删除。
        for(int i = 0; i < newbeginTimeList.size(); i++)
        {
            long newbegingtime = newbeginTimeList.get(i);
            long newendtime    = newendTimeList.get(i);
            for(int j = 0; j < oldbegintimelist.size(); j++)
            {
                long oldbegintime = oldbegintimelist.get(j);
                long oldendtime   = oldendtimelist.get(j);
                if(!( oldendtime < newbegingtime ||  oldbegintime > newendtime))
                {
                    return true;
                }
            }
        }

        return false;
    }
}
