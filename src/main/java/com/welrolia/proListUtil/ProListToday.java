/*
 * Builds the day's playback schedule from downloaded programs. Folder names from the download
 * database are sorted into three groups by a flag character: emergency/one-off (EO), normal (N)
 * and play-plan (P). Each group is cut down to the programs that run today. Each program gets an
 * integer start time made by dropping the colons from its begin time, and the group is
 * bubble-sorted by that time; programs that share a time are then re-ordered by a file sort. EO
 * followed by N, plus P, go to SerializeSchedulesUtil, which writes the schedule in three calls
 * that must run in a fixed order.
 */
package com.welrolia.proListUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.db.DBProxy;
import com.welrolia.fileUtil.FileUtils;
import com.welrolia.proDirFileAttribute.ProFolderUtil;
import com.welrolia.proDirFileAttribute.ProgramAttribute;
import com.welrolia.tools.TimeUtil;
import com.welrolia.xmlParse.PlayPlanProgramProperty;
import com.welrolia.xmlParse.ProgramProperty;
import com.welrolia.xmlParse.WeekDayUtil;
import com.welrolia.xmlParse.XmlParse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance holds the ProsToday list. Each createProListToday call clears that list and
 * rebuilds it.
 */
public class ProListToday
{
    private static String TAG = "ProListToday";
    /**
     * Created lazily by getInstance the first time it is called.
     */
    private static ProListToday mProListToday = null;
    /**
     * After a run this holds the sorted EO programs followed by the sorted N programs. It is the
     * list handed to SerializeSchedulesUtil.
     */
    private ArrayList<File> ProsToday = new ArrayList<File>();//存放用于创建schedule的Pro

    /**自定义播放方式**/
    private String CustomPro = "1";//type为1表示自定义

    /**
     * Name of the schedule file that deleteIfScheduleExists removes from DirPath before a new one
     * is built.
     */
    private String ProgramListNameToday = "Schedule.xml";

    public static ProListToday getInstance()
    {
        // There is no locking, so the single instance assumes the first call is not made from
        // several threads at once.
        if (mProListToday == null)
        {
            mProListToday = new ProListToday();
        }
        return mProListToday;
    }

    /**
     * @param DirPath 当前文件夹路径
     * @word 制作所有固定程序，非固定程序的播放列表表格
     * */
    public void createProListToday(String DirPath, String NormalPath, String EmergentPath, String OnlyOwnPath, Context context)//NormalPath,EmergentPath,OnlyOwnPath未使用
    {
        // DirPath is used only to remove the old schedule. The new schedule is written to
        // TVAd_MainActivity.getDirPath(), so the two paths must point to the same place if the old
        // file is to be replaced.
        deleteIfScheduleExists(DirPath);

        //所有当天可执行的程序
        ProsToday.clear();

        //定义暂时存储不同优先级的程序容器
        ArrayList<File> EO = new ArrayList<File>();
        // The group lists start empty, so a group with no files today still adds nothing when EO
        // and N are merged, and SerializeSchedulesUtil still gets an empty P.
        ArrayList<File> N = new ArrayList<File>();
        ArrayList<File> P = new ArrayList<File>();

        //获得当天播放的程序Schedule
        /**对EO程序进行筛选**/
        File[] EOfiles = getAllEOproFiles(context);
        // getAllEOproFiles returns an empty array rather than null when nothing matches, so only
        // the length needs checking here.
        if (EOfiles.length > 0)
        {
            EO = ConstraintOfToday(EOfiles);
            if (EO.size() > 0)
            {
                //获取当天所有启动播放时间
                int[] EOStartTimeArray = getAllProStartTimes(EO);
                //对启动时间进行从小到大排序，以及排序工程List<File>
                EOStartTimeArray = SortUpStartTimeArrayAndProsCorresponding(EOStartTimeArray, EO);

                //找出存在重复的StartTime
                ArrayList<Integer> EORepeatedStartTime = getArrayOfRepeatedStartTime(EOStartTimeArray);

                //对相同启动时间的程序进行优先级排序
                if (!isNoRepeatedStartTime(EORepeatedStartTime))//存在重复
                {
                    // The start-time array is already sorted, so the programs that share a time
                    // sit in one contiguous block. Each repeated time is re-ordered only inside
                    // its own block, which keeps the overall time order.
                    for (int i = 0; i < EORepeatedStartTime.size(); i++)
                    {
                        //找出StartTime容器中相同启动时间所在的位置Index，set 成为 parameter 为新启动时间时候的位置
                        ArrayList<Integer> oldIndexArray = getArrayOfOldIndex(EORepeatedStartTime.get(i), EOStartTimeArray);

                        //找到相应的程序列表元素，比较index方便
                        ArrayList<File> repeatedStartTimeEOPro = getArrayOfProAcrroadingToRepeatedStartTime(oldIndexArray, EO);

                        //根据优先级对程序进行从大到小
                        repeatedStartTimeEOPro = sortEOProWhichStartTimeIsRepeated(repeatedStartTimeEOPro);

                        //还原成为List<File> Pros
                        goBackSpecificallyPros(repeatedStartTimeEOPro, oldIndexArray, EO);
                    }
                }
            }
        }



        /**对N程序进行筛选**/
        File[] Nfiles = getNproFiles(context);
        // Same steps as for EO, except that tied programs are ordered with SortFileListUp instead
        // of SortFileListDown.
        if (Nfiles.length > 0)
        {
            N = ConstraintOfToday(Nfiles);
            if (N.size() > 0)
            {
                //获取当天所有启动播放时间
                int[] NStartTimeArray = getAllProStartTimes(N);
                //对启动时间进行从小到大排序，以及排序工程List<File>
                NStartTimeArray = SortUpStartTimeArrayAndProsCorresponding(NStartTimeArray, N);

                //找出存在重复的StartTime
                ArrayList<Integer> NRepeatedStartTime = getArrayOfRepeatedStartTime(NStartTimeArray);

                //对相同启动时间的程序进行优先级排序
                if (!isNoRepeatedStartTime(NRepeatedStartTime))//存在重复
                {
                    for (int i = 0; i < NRepeatedStartTime.size(); i++)
                    {
                        //找出StartTime容器中相同启动时间所在的位置index，set 成为 parameter 为新启动时间时候的位置
                        ArrayList<Integer> oldIndexArray = getArrayOfOldIndex(NRepeatedStartTime.get(i), NStartTimeArray);

                        //找到相应的程序列表元素，比较index方便
                        ArrayList<File> repeatedStartTimeNPro = getArrayOfProAcrroadingToRepeatedStartTime(oldIndexArray, N);

                        //根据优先级对程序进行从小到大排序
                        repeatedStartTimeNPro = sortNProWhichStartTimeIsRepeated(repeatedStartTimeNPro);

                        //还原成为List<File> Pros
                        goBackSpecificallyPros(repeatedStartTimeNPro, oldIndexArray, N);
                    }
                }
            }
        }



        /**对P程序进行筛选**/
        File[] Pfiles = getPproFiles(context);
        // getPproFiles returns null rather than an empty array when no plan folder exists, so both
        // null and empty have to be checked.
        if (Pfiles!=null&&Pfiles.length > 0)
        {
            // P programs use a different property parser (playPlanXmlParse) and a different
            // "today" test from EO and N.
            P = getPlanProgramOfToday(Pfiles);
            // getPlanProgramOfToday never returns null; the null test only covers the initial
            // empty value of P.
            if (P!=null&&P.size() > 0)
            {
                //获取当天所有启动播放时间
                int[] pStartTimeArray = getPlayPlanStartTime(P);
                //对启动时间进行从小到大排序，以及排序工程List<File>
                pStartTimeArray = SortUpStartTimeArrayAndProsCorresponding(pStartTimeArray, P);

                //找出存在重复的StartTime
                ArrayList<Integer> PRepeatedStartTime = getArrayOfRepeatedStartTime(pStartTimeArray);

                //对相同启动时间的程序进行优先级排序
                if (!isNoRepeatedStartTime(PRepeatedStartTime))//存在重复
                {
                    // Ties among plan programs are ordered with the same ascending file sort used
                    // for N.
                    for (int i = 0; i < PRepeatedStartTime.size(); i++)
                    {
                        //找出StartTime容器中相同启动时间所在的位置index，set 成为 parameter 为新启动时间时候的位置
                        ArrayList<Integer> oldIndexArray = getArrayOfOldIndex(PRepeatedStartTime.get(i), pStartTimeArray);

                        //找到相应的程序列表元素，比较index方便
                        ArrayList<File> repeatedStartTimePPro = getArrayOfProAcrroadingToRepeatedStartTime(oldIndexArray, P);

                        //根据优先级从小到大排序
                        repeatedStartTimePPro = sortNProWhichStartTimeIsRepeated(repeatedStartTimePPro);

                        //还原成为List<File> Pros
                        goBackSpecificallyPros(repeatedStartTimePPro, oldIndexArray, P);
                    }
                }
            }
        }


        //把N加入到EO中组成一个表格
        EO_N_goToProsToday(EO, N);

        //开始制作Schedule
        SerializeSchedulesUtil serializeSchedulesUtil = new SerializeSchedulesUtil(ProsToday, P);

        // The next three calls must stay in this order: write the schedule from ProsToday, add the
        // plan programs, then rewrite it with the plans included.
        serializeSchedulesUtil.createProListToday(TVAd_MainActivity.getDirPath());

        //添加提阵任务到Schedule
        serializeSchedulesUtil.addPlayPlanToSchedule();

        serializeSchedulesUtil.recreateProListToday(TVAd_MainActivity.getDirPath());

    }

    /**
     * 将EO 、N的表格组合到一起
     * */
    private void EO_N_goToProsToday(ArrayList<File> EO, ArrayList<File> N)
    {
        // EO entries are placed before all N entries, so ProsToday is ordered by time within each
        // group but not across the two groups.
        for (File pro : EO)
        {
            ProsToday.add(pro);
        }
        for (File pro : N)
        {
            ProsToday.add(pro);
        }
    }

    /**
     * 还原成为父容器
     * */
    private void goBackSpecificallyPros(ArrayList<File> repeatedStartTimePro, ArrayList<Integer> indexArray, ArrayList<File> SpecificallyPros)
    {
        // indexArray comes from getArrayOfOldIndex and is ascending. For example, with indexArray
        // [1,2] and a sorted list [C,B], slot 1 gets C and slot 2 gets B, so the tied programs
        // swap places while the rest of the list is untouched.
        for (int i = 0; i < repeatedStartTimePro.size(); i++)
        {
            SpecificallyPros.set(indexArray.get(i), repeatedStartTimePro.get(i));
        }
    }

    /**
     * 对工程列表根据时间进行优先级
     * 优先级从小到大
     * */
    private ArrayList<File> sortNProWhichStartTimeIsRepeated(ArrayList<File> NProWhichStartTimeIsRepeated)
    {
        // The ArrayList is copied into an array for FileUtils.SortFileListUp, and the result is
        // rebuilt as a new list. The order comes entirely from that FileUtils method.
        File[] covertedArray = new File[NProWhichStartTimeIsRepeated.size()];
        File[] covertedArray1 = NProWhichStartTimeIsRepeated.toArray(covertedArray);
        covertedArray1 = FileUtils.SortFileListUp(covertedArray1);
        ArrayList<File> resultlArray = new ArrayList<File>();
        for (File pro : covertedArray1)
        {
            resultlArray.add(pro);
        }
        return resultlArray;
    }

    /**
     * 对EO工程列表根据时间进行优先级
     * 优先级从大到小
     * */
    private ArrayList<File> sortEOProWhichStartTimeIsRepeated(ArrayList<File> EOProWhichStartTimeIsRepeated)
    {
        File[] covertedArray = new File[EOProWhichStartTimeIsRepeated.size()];
        File[] covertedArray1 = EOProWhichStartTimeIsRepeated.toArray(covertedArray);
        // EO ties use the descending FileUtils sort, while N and P ties use SortFileListUp.
        covertedArray1 = FileUtils.SortFileListDown(covertedArray1);
        ArrayList<File> resultlArray = new ArrayList<File>();
        for (File pro : covertedArray1)
        {
            resultlArray.add(pro);
        }
        return resultlArray;
    }

    /**
     * 根据ArrayOfOldIndex意义是获取当天所有工程，他们的index与StartTime的index对应
     * */
    private ArrayList<File> getArrayOfProAcrroadingToRepeatedStartTime(ArrayList<Integer> ArrayOfOldIndex, ArrayList<File> pro)
    {
        // Returns the programs at the given positions in index order, so its size and order match
        // ArrayOfOldIndex. goBackSpecificallyPros relies on that match to write them back.
        ArrayList<File> Pros = new ArrayList<File>();
        for (int i = 0; i < ArrayOfOldIndex.size(); i++)
        {
            Pros.add(pro.get(ArrayOfOldIndex.get(i)));
        }
        return Pros;
    }

    /**
     * 通过StartTime与所获得的重复的StartTime为健，找旧的StartTime的index
     * */
    private ArrayList<Integer> getArrayOfOldIndex(int RepeatedStartTime, int[] StartTimeArray)
    {
        // Scans from index 0 upward, so the positions come out ascending. For example, time 900 in
        // [830,900,900,1200] gives [1,2].
        ArrayList<Integer> ArrayOfOldIndex = new ArrayList<Integer>();
        for (int i = 0; i < StartTimeArray.length; i++)
        {
            if (StartTimeArray[i] == RepeatedStartTime)
            {
                ArrayOfOldIndex.add(i);
            }
        }
        return ArrayOfOldIndex;
    }

    /**
     * 获取StartTimeArray中重复的StartTime
     * 第一轮统计每个StartTime出现的次数，
     * 第二轮只添加出现次数大于1的StartTime
     * */
    @SuppressLint("UseSparseArrays")
    private ArrayList<Integer> getArrayOfRepeatedStartTime(int[] startTimeArray)
    {
        ArrayList<Integer> RepeatedStartTime = new ArrayList<Integer>();
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (int startTime : startTimeArray)
        {
            Log.e(TAG, "startTimeArray = " + startTime);
            // Counts each time: a missing key starts at 1, and an existing key is increased by
            // one. For example, [830,900,900,1200] gives {830:1, 900:2, 1200:1}.
            map.put(startTime, map.get(startTime) == null ? 1 : map.get(startTime) + 1);
        }
        // HashMap key order is not defined, so the repeated times come back in no set order. The
        // caller handles each one on its own, so the order does not matter.
        for (Integer startTime : map.keySet())
        {
            int count = map.get(startTime);
            if (count > 1)
            {
                RepeatedStartTime.add(startTime);
            }
        }
        return RepeatedStartTime;
    }

    /**
     * 根据RepeatedStartTime的的长度来判断哪些程序的启动时间是否有重复
     * 这里运用的是一个小方法的封装
     * */
    private Boolean isNoRepeatedStartTime(ArrayList<Integer> RepeatedStartTime)
    {
        // True only for an empty list; any repeated time makes it false.
        return (RepeatedStartTime.size() == 0) ? true : false;
    }

    /**
     * @param IntArray 制作播放列表的程序全部StartTime
     * @param Pros 制作播放列表的程序列表File
     * @word 根据StartTime从小到大排序，并且同步排序Pros
     * */
    private int[] SortUpStartTimeArrayAndProsCorresponding(int[] IntArray, ArrayList<File> Pros)
    {
        //根据StartTime从小到大排列底层两个列表
        for (int i = 0; i < IntArray.length - 1; i++)
        {
            // In-place bubble sort. Each pass moves the largest remaining time to the end. Ties
            // are never swapped because the test is a strict greater-than, so equal times keep
            // their earlier relative order.
            for (int m = 0; m < IntArray.length - 1 - i; m++)
            {
                //每个时间对比
                if (IntArray[m] > IntArray[m + 1])
                {
                    int temp = IntArray[m];
                    IntArray[m] = IntArray[m + 1];
                    IntArray[m + 1] = temp;

                    //一起排，保证index一致
                    File tileTemp = Pros.get(m);
                    // Each swap in the time array is copied to the file list at the same
                    // positions. For example, times [900,830] with files [A,B] become [830,900]
                    // and [B,A], so position i still pairs a time with its program.
                    Pros.set(m, Pros.get(m + 1));
                    Pros.set(m + 1, tileTemp);
                }
            }
        }
        // The input array itself is sorted and returned. The caller reassigns it only for
        // readability.
        return IntArray;
    }

    /**
     * @param ProsToday 所有程序文件
     * @word 获取所有工程启动播放时间
     * */
    private int[] getAllProStartTimes(ArrayList<File> ProsToday)
    {
        //保存所有可显示程序的播放启动时间
        int[] StartTimeArray = new int[ProsToday.size()];
        //初始化参数
        String curWeek = null;
        String startTime = null;
        // The result array starts at 0, so a program whose property fails to parse or that has no
        // matching entry for today keeps a start time of 0. Such programs sort to the front.
        for (int i = 0; i < ProsToday.size(); i++)
        {
            //解析当天播放的程序的属性
            ProgramProperty property = getPropertyOfAppointedProgram(ProsToday.get(i));
            if (property != null)
            {
                // Unlike ConstraintOfToday, a cycle index of -1 is not skipped here; no entry then
                // matches, and the time stays 0.
                int cycIndex = getCycIndexOfPro(property);
                startTime = null;
                curWeek = TimeUtil.getWeekEN(Calendar.getInstance());
                //获取当前节目在相关周期表格中的所有播放列表(根据周情况cycIndex确定)
                for (int j = 0; j < property.getPlayTimeList().size(); j++)
                {
                    if (property.getPlayTimeList().get(j).getCycleIndex().equals(String.valueOf(cycIndex)))
                    {
                        // Integer.valueOf throws NumberFormatException if the type is not numeric.
                        // Type 1 takes the begin time of the first entry in today's cycle,
                        // whatever its weekday.
                        if (Integer.valueOf(property.getType()) == 1)//SpecialDay
                        {
                            startTime = property.getPlayTimeList().get(j).getBeginTime();
                            break;
                        }
                        else//NormalDay
                        {
                            // For other types, the entry's begin-date field holds a weekday name,
                            // which is compared with the English weekday from TimeUtil.getWeekEN.
                            // Only the first matching entry is used.
                            String mWeek = property.getPlayTimeList().get(j).getBeginDate();
                            String mStartTime = property.getPlayTimeList().get(j).getBeginTime();
                            if (curWeek.equals(mWeek))//获取当天所在的周的对应的播放时间，只取一个
                            {
                                startTime = mStartTime;
                                break;
                            }
                        }
                    }
                }
                if (startTime != null)
                {
                    // Colons are removed so that the time orders as an integer; for example,
                    // "08:30" becomes "0830" and then 830. Integer.valueOf throws if anything
                    // other than digits is left.
                    startTime = startTime.replace(":", "");
                    StartTimeArray[i] = Integer.valueOf(startTime);
                }
            }
            else
            {
                Log.e(TAG, "getAllProStartTimes : analyse　property　err !! ");
            }
        }
        return StartTimeArray;
    }

    /**
     * @param files 当前业务所有节目文件的集合
     * @return ArrayList<File>
     * @word 把所有处在当前周期内的Pro筛选出来
     */
    private ArrayList<File> ConstraintOfToday(File[] files)
    {
        //所有可执行发布的程序列表
        ArrayList<File> ProsToday = new ArrayList<File>();

        // A program is kept only if its property file parses, today falls inside one of its
        // cycles, and isProMeetTheConditionsOfWeek accepts it. A failure at any step just drops
        // that folder.
        for (File curPro : files)
        {
            //解析工程属性文件得到对象ProgramProperty
            ProgramProperty property = getPropertyOfAppointedProgram(curPro);

            if (property != null)
            {
                int CycIndex = getCycIndexOfPro(property);
                if (CycIndex != -1)
                {
                    if (isProMeetTheConditionsOfWeek(CycIndex, property))
                    {
                        ProsToday.add(curPro);
                    }
                }
            }
        }
        return ProsToday;
    }

    /**
     * Keeps plan folders whose projectproperty.xml exists, parses, and passes
     * judgePlayPlanIsCanPlay. A missing or unreadable file drops the folder silently.
     */
    private ArrayList<File> getPlanProgramOfToday(File[] files)
    {
        //所有可执行发布的程序列表
        ArrayList<File> ProsToday = new ArrayList<File>();

        XmlParse xmlParse = new XmlParse();
        for (File curPro : files)
        {
            File pro = new File(curPro.getAbsolutePath() + "/projectproperty.xml");
            if (pro.exists())
            {
                try
                {
                    FileInputStream fis = new FileInputStream(curPro.getAbsolutePath() + "/projectproperty.xml");
                    PlayPlanProgramProperty property;
                    try
                    {
                        property = xmlParse.playPlanXmlParse(fis);
                    } finally
                    {
                        // The stream is closed in finally, so it is released even when parsing
                        // throws.
                        closeQuietly(fis);
                    }
                    if (property != null && judgePlayPlanIsCanPlay(property))
                    {
                        ProsToday.add(curPro);
                    }
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return ProsToday;
    }

    /**
     * Does nothing for null. An IOException from close is printed and swallowed, so a failed close
     * never stops the caller.
     */
    private static void closeQuietly(InputStream is)
    {
        if (is != null)
        {
            try
            {
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true on the first cycle whose inclusive date range contains today and that lists
     * today's weekday. It returns false if no cycle does so, or if the property is null.
     */
    private boolean judgePlayPlanIsCanPlay(PlayPlanProgramProperty property)
    {
        if (property != null)
        {
            int currentDate = TimeUtil.getCurrentTime();
            int currentWeek = TimeUtil.getCurrentWeek();//是一周中的第几天
            for (int i = 0; i < property.getmCycleList().size(); i++)
            {
                String strBDate = property.getmCycleList().get(i).getmStartDate();
                String strEDate = property.getmCycleList().get(i).getmEndDate();

                // A cycle missing either date is logged and skipped, and the other cycles are
                // still checked.
                if (strBDate != null && strEDate != null)
                {
                    // Dashes are removed and the date is parsed as an integer. That integer is
                    // compared with TimeUtil.getCurrentTime(), so both must use the same digit
                    // layout.
                    int beginDate = Integer.parseInt(strBDate.replace("-", ""));
                    int endDate = Integer.parseInt(strEDate.replace("-", ""));

                    if (currentDate >= beginDate && currentDate <= endDate)
                    {
                        for (int j = 0; j < property.getmCycleList().get(i).getWeeks().size(); j++)
                        {
                            // The weekday names in the cycle are turned into numbers by
                            // WeekDayUtil.getWeekNum and compared with TimeUtil.getCurrentWeek().
                            // Both must use the same numbering.
                            if (currentWeek == WeekDayUtil.getWeekNum(property.getmCycleList().get(i).getWeeks().get(j)))
                            {
                                return true;
                            }
                        }
                    }
                }
                else
                {
                    Log.d(TAG, "judgePlayPlanIsCanPlay  is beginDate is null or endDate is null");
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a null or empty list; otherwise it returns one start time per folder, in
     * list order.
     */
    private int[] getPlayPlanStartTime(ArrayList<File> planProgramOfToday)
    {
        if (planProgramOfToday != null && planProgramOfToday.size() > 0)
        {
            int[] startTimeArray = new int[planProgramOfToday.size()];
            int i = 0;
            XmlParse xmlParse = new XmlParse();
            for (File curPro : planProgramOfToday)
            {
                File pro = new File(curPro.getAbsolutePath() + "/projectproperty.xml");
                if (pro.exists())
                {
                    try
                    {
                        FileInputStream fis = new FileInputStream(curPro.getAbsolutePath() + "/projectproperty.xml");
                        PlayPlanProgramProperty property;
                        try
                        {
                            property = xmlParse.playPlanXmlParse(fis);
                        } finally
                        {
                            closeQuietly(fis);
                        }
                        // Only the first time slot is read. A folder with no slots, a missing file
                        // or a failed parse leaves 0 in its position.
                        if (property != null && property.getmTime().size() > 0)
                        {
                            //默认提阵节目只有一个时段，只取第一个时段
                            int starttime = Integer.parseInt(property.getmTime().get(0).getmBeginTime().replace(":", ""));
                            startTimeArray[i] = starttime;
                        }
                    } catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
                // The index goes up for every folder, even skipped ones, so position i always
                // matches the i-th file in the list.
                i++;
            }
            return startTimeArray;
        }

        return null;
    }

    /**
     * @return Boolean
     * @param CycIndex 周属性的索引值
     * @param property 当前程序的属性
     * @word 判断当前工程是否满足日期当天播放的条件
     */
    private Boolean isProMeetTheConditionsOfWeek(int CycIndex, ProgramProperty property)
    {
        // Goes through every play-time entry but looks only at those in the given cycle. parseInt
        // throws if an entry's cycle index is not numeric.
        String CurWeek = TimeUtil.getWeekEN(Calendar.getInstance());
        for (int i = 0; i < property.mPlayTimeList.size(); i++)
        {
            int TempCycleIndex = Integer.parseInt(property.mPlayTimeList.get(i).getCycleIndex());
            if (CycIndex == TempCycleIndex)
            {
                String ProWeek = property.mPlayTimeList.get(i).getBeginDate();
                String Type = property.getType();

                // Type "1" is accepted as soon as its cycle has any entry, without checking the
                // weekday.
                if (Type.equals(CustomPro))//总是执行
                {
                    return true;
                }
                else if (CurWeek.equals(ProWeek))//周对应 - 前提必须是这个程序处在某一个周期内
                {
                    // Other types pass only when the entry's weekday name equals today's English
                    // weekday name.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return CycIndex 返回当前当天所在的周期索引值
     * @param property 周期属性
     * @word 获取当前工程所在周期的索引值
     */
    public static int getCycIndexOfPro(ProgramProperty property)
    {

        // The current day is compared with each cycle's start and due dates after dashes are
        // removed. The range is inclusive at both ends.
        int Current = TimeUtil.getCurrentTime();//返回当前天相对应的时间
        int startTime;
        int endTime;
        // Stays -1 when the property is null or no cycle covers today. Callers treat -1 as "not
        // today".
        int CycIndex = -1;
        if (property != null)
        {
            for (int i = 0; i < property.mCycleList.size(); i++)
            {
                startTime = Integer.parseInt(property.mCycleList.get(i).getStartTime().replace("-", ""));
                endTime = Integer.parseInt(property.mCycleList.get(i).getDueTime().replace("-", ""));
                // The first matching cycle wins, so with overlapping cycles the earlier one in the
                // list is chosen.
                if (Current <= endTime && Current >= startTime)
                {
                    CycIndex = i;
                    break;
                }
            }
        }
        return CycIndex;
    }

    /**
     * @word 获取已下载的N类型节目列表
     */
    public File[] getNproFiles(Context context)
    {
        DBProxy dBProxy = new DBProxy(context);
        ArrayList<String> proNameS = dBProxy.getProNameDownLoaded();
        ArrayList<File> proFiles = new ArrayList<File>();
        for (String pro : proNameS)
        {
            Log.e(TAG, "getNproFiles : pro = " + pro);
            // The length check prevents charAt from going out of range on names shorter than the
            // flag position.
            if (pro.length() > ProgramAttribute.IndexOfType)
            {
                char flagPro = pro.charAt(ProgramAttribute.IndexOfType);
                if (flagPro == ProgramAttribute.FlagOfNPro)//获取N类型的pro
                {
                    // Unlike getPproFiles, the folder is not checked here, so a missing folder is
                    // only caught later, when its property file cannot be opened.
                    proFiles.add(new File(ProFolderUtil.getProPathAccordingToProName(pro)));
                }
            }
        }
        // Copies the list into an array. The array is empty, not null, when nothing matches.
        File[] proTables = new File[proFiles.size()];
        int i = 0;
        for (File proFile : proFiles)
        {
            proTables[i] = proFile;
            i++;
        }
        return proTables;
    }

    /**
     * @return 没有时返回null
     * @word 获取已下载且目录存在的提阵(Plan)节目列表
     */
    public File[] getPproFiles(Context context)
    {
        DBProxy dBProxy = new DBProxy(context);
        ArrayList<String> proNames = dBProxy.getProNameDownLoaded();
        ArrayList<File> proFiles = new ArrayList<File>();
        for (String pro : proNames)
        {
            if (pro.length() > ProgramAttribute.IndexOfType)
            {
                char flagPro = pro.charAt(ProgramAttribute.IndexOfType);
                if (flagPro == ProgramAttribute.FlagOfPlan)
                {
                    // Only folders that exist on disk are kept.
                    if (new File(ProFolderUtil.getProPathAccordingToProName(pro)).exists())
                    {
                        proFiles.add(new File(ProFolderUtil.getProPathAccordingToProName(pro)));
                    }
                }
            }
        }
        File[] proTables = null;
        // Returns null when no folder qualifies, which is why the caller checks for null.
        if (proFiles.size() == 0)
        {
            proTables = null;
        }
        else
        {
            proTables = new File[proFiles.size()];
            int i = 0;
            for (File proFile : proFiles)
            {
                proTables[i] = proFile;
                i++;
            }
        }
        return proTables;
    }

    /**
     * @word 获取被业务系统下载下来的紧急和突发插播的节目列表(两个优先级的所有节目)
     */
    public File[] getAllEOproFiles(Context context)
    {
        DBProxy dBProxy = new DBProxy(context);
        ArrayList<String> proNameS = dBProxy.getProNameDownLoaded();
        ArrayList<File> proFiles = new ArrayList<File>();
        for (String pro : proNameS)
        {
            if (pro.length() > ProgramAttribute.IndexOfType)
            {
                char flagPro = pro.charAt(ProgramAttribute.IndexOfType);
                // Either of the two flags puts the program into the combined EO group.
                if ((flagPro == ProgramAttribute.FlagOfEPro) || (flagPro == ProgramAttribute.FlagOfOPro))
                {
                    proFiles.add(new File(ProFolderUtil.getProPathAccordingToProName(pro)));
                }
            }
        }
        File[] proTables = new File[proFiles.size()];
        int i = 0;
        for (File proFile : proFiles)
        {
            proTables[i] = proFile;
            i++;
        }
        return proTables;
    }

    /**
     * @param DirPath 当前文件路径
     * @word 删除已经存在的Schedule.xml节目列表
     */
    private void deleteIfScheduleExists(String DirPath)
    {
        // The file is built from DirPath and ProgramListNameToday; removing it, and any handling
        // of a missing file, is left to FileUtils.deleteExistingFile.
        File sch = new File(DirPath, ProgramListNameToday);
        FileUtils.deleteExistingFile(sch);
    }

    /**
     * @param proFile 需要解析的文件夹路径
     * @return ProgramProperty 返回固定的XML表格
     * @word 解析当前工程属性文件得到对象ProgramProperty
     */
    public static ProgramProperty getPropertyOfAppointedProgram(File proFile)
    {
        InputStream is = null;
        ProgramProperty property = null;
        XmlParse xmlParser = new XmlParse();
        try
        {
            // The file name comes from ProgramProperty.Name inside the program folder.
            String path = proFile.getAbsolutePath() + "/" + ProgramProperty.Name;
            is = new FileInputStream(path);
            if (is == null)
            {
                Log.e(TAG, "getPropertyOfAppointedProgram : projectproperty.xml not find ! ");
                return null;
            }
            else
            {
                // Whatever ProgramPropertyXmlParse returns, including null, is passed back to the
                // caller, so callers check for null.
                property = xmlParser.ProgramPropertyXmlParse(is);
            }
        } catch (FileNotFoundException e)
        {
            Log.e(TAG, "getPropertyOfAppointedProgram :  FileNotFoundException  ");
            e.printStackTrace();
            return null;
        }

        // The stream is closed after parsing. If close fails, null is returned even though parsing
        // succeeded.
        if (is != null)
        {
            try
            {
                is.close();
            } catch (IOException e)
            {
                Log.e(TAG, "getPropertyOfAppointedProgram : IOException ");
                e.printStackTrace();
                return null;
            }
        }
        return property;
    }
}
