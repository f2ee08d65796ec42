/*
 * A generic DAO that ties one SQLite table to an entity class by reflection. It maps the class's
 * public fields, through their Column names, to the table's real columns. Every operation takes
 * "example" objects, and each non-null field becomes a column value or an equality condition. init
 * must run first: it fixes the table name, runs the subclass's createTableSql, then reads the
 * table's column names into fieldMap, which every other method iterates. For DownloadEntry,
 * strings longer than 1024 * 1024 characters are moved to files under the MMKV-stored directory,
 * and only the file path is kept in the column.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description：统一处理对象与数据库交互的父类 插入、删除、修改、查询
 */
public abstract class BaseDao<T> {
    /**
     * Set only after a full init; once true, later init calls return true at once and never rebind
     * to another class or database.
     */
    private boolean iniftialized = false;
    private SQLiteDatabase database; // 数据库
    private String tableName;// 表名
    private Class<T> entityClass; // 泛型类
    // 缓存映射关系 key=表的字段名 value=类的成员变量
    private HashMap<String, Field> fieldMap;

    /**
     * 初始化相关操作
     */
    public synchronized boolean init(Class<T> cls, SQLiteDatabase database) {
        if (!iniftialized) {
            entityClass = cls;
            this.database = database;
            // 表名取自注解，没有注解时使用类名
            if (entityClass.getAnnotation(Table.class) == null) {
                tableName = entityClass.getSimpleName();
            } else {
                tableName = entityClass.getAnnotation(Table.class).name();
            }

            // A closed database returns false with the flag still false, so init can be retried,
            // though entityClass and tableName are already assigned.
            if (!database.isOpen()) {
                return false;
            }

            String sql = createTableSql();

            // A null or empty statement skips creation, so the table must already exist for the
            // column lookup below.
            if (!TextUtils.isEmpty(sql)) {
                database.execSQL(sql);
            }

            // 创建字段映射缓存
            fieldMap = new HashMap<>();
            // Must follow table creation, because the mapping reads the live table's columns;
            // without it fieldMap stays empty and no field is read or written.
            mapColumnFields();
            iniftialized = true;
        }
        return iniftialized;
    }

    /**
     * 返回建表语句
     */
    public abstract String createTableSql();

    /**
     * 缓存映射关系
     */
    private void mapColumnFields() {
        // 查询列名
        String sql = "select * from " + tableName + " limit 1 , 0";
        Cursor cursor = null;
        try {
            // The clause limit 1 , 0 means offset 1, count 0, so no rows come back and only the
            // column names are used.
            cursor = database.rawQuery(sql, null);
            // 建立类字段与表列名映射
            Field[] columnFields = entityClass.getFields();

            // 表的列名数组
            String[] columnNames = cursor.getColumnNames();
            // 遍历所有字段
            for (Field field : columnFields) {
                field.setAccessible(true);
            }
            // For each column, the first public field whose Column name equals it is cached;
            // columns with no matching field are left out. Every public field must carry Column,
            // because its name is read unguarded, and an exception ends the mapping early.
            for (String columnName : columnNames) {
                Field columnField = null;
                // 循环遍历字段映射表的列名
                for (Field columnField1 : columnFields) {
                    Column annotation = columnField1.getAnnotation(Column.class);
                    String name = annotation.name();
                    if (name == null) {
                        name = columnField1.getName();
                    }
                    if (columnName.equals(name)) {
                        // 找到表字段跟类的成员变量映射
                        columnField = columnField1;
                        break;
                    }
                }
                if (columnField != null) {
                    fieldMap.put(columnName, columnField);
                }
            }
        } catch (Exception e) {
            // Mapping errors are only printed, so init still marks the DAO initialized with
            // whatever fields were mapped so far.
            e.printStackTrace();
        } finally {
            cursor.close();
        }

    }

    /**
     * Only non-null fields are written, because entityToMap and toContentValues both drop nulls;
     * the result is the new row id from SQLiteDatabase.insert.
     */
    public Long insert(T entity) {
        // 要插入的数据条数的hashmap，已经对应好列名和值
        Map<String, String> datas = entityToMap(entity);
        ContentValues contentValues = toContentValues(datas);
        return database.insert(tableName, null, contentValues);
    }

    /**
     * The entity's non-null fields are joined with AND; an entity with every field null yields "1
     * = 1" and deletes every row.
     */
    public int delete(T entity) {
        // 查询条件集合
        Map<String, String> map = entityToMap(entity);
        // 用where in 拼成where condition and codition
        WhereClause whereClause = new WhereClause(map);
        int delete = database.delete(tableName, whereClause.getSelection(), whereClause.getSelectionArgs());
        // Removes "<dir>/<program>_content", the same path entityToMap writes when a
        // DownloadEntry's content field is oversized.
        if ((entity instanceof DownloadEntry)) {
            String dirPath = getDirPath() + "/" + ((DownloadEntry) entity).program + "_content";
            File file = new File(dirPath);
            if (file.exists()) {
                file.delete();
            }
        }
        return delete;
    }

    /**
     * 清空Dao绑定的表
     */
    public void clear() {
        // Removes all rows but keeps the table and its columns.
        String sql = "delete from " + tableName;
        database.execSQL(sql);
    }

    /**
     * 更新符合条件记录
     *
     * @param oldEntity 更新的条件对象
     * @param newEntity 要更新的内容对象
     */
    public int update(T oldEntity, T newEntity) {
        // 查询条件集合
        Map<String, String> map = entityToMap(oldEntity);
        // 用where in 拼成where condition and codition
        WhereClause whereClause = new WhereClause(map);
        // 要插入的数据条数的hashmap，已经对应好列名和值
        Map<String, String> values = entityToMap(newEntity);
        ContentValues contentValues = toContentValues(values);

        // oldEntity's non-null fields pick the rows and newEntity's non-null fields are written,
        // so null fields in newEntity leave those columns unchanged; returns the number of rows
        // changed.
        return database.updateWithOnConflict(tableName, contentValues, whereClause.getSelection(),
                whereClause.getSelectionArgs(), SQLiteDatabase.CONFLICT_ROLLBACK);
    }

    /**
     * 按样例对象查询
     */
    public List<T> findByExample(T entity) {
        // No ordering and no paging, so every matching row is returned.
        return query(entity, null, null, null);
    }

    /**
     * 条件查询
     *
     * @param where     查询条件
     * @param orderBy   备用字段，大多数情况使用null替代
     * @param startPage 分页查询，子查询的首地址
     * @param limit     分页查询，每页最大数量
     */
    public List<T> query(T where, String orderBy, String startPage, Integer limit) {
        // 查询条件集合
        Map map = entityToMap(where);

        // 数据库游标查询
        String limitString = null;
        // Paging applies only when both are given; startPage "20" and limit 10 give "20 , 10",
        // which skips 20 rows and returns up to 10.
        if (startPage != null && limit != null) {
            limitString = startPage + " , " + limit;
        }
        // 用where in 拼成where condition and codition
        WhereClause whereClause = new WhereClause(map);
        Cursor cursor = database.query(tableName, null, whereClause.getSelection(), whereClause.getSelectionArgs(),
                null, null, orderBy, limitString);
        // 查询结果返回集合
        List<T> result = cursorToList(cursor, where);
        cursor.close();
        return result;
    }

    /**
     * 返回传入类型对象的集合
     */
    private List<T> cursorToList(Cursor cursor, T t) {
        // Each row becomes a new object of the example's runtime class, so the example must be
        // non-null and that class needs an accessible no-argument constructor.
        ArrayList<T> datalist = new ArrayList<>();
        Object item = null;
        while (cursor.moveToNext()) {
            // A row whose object cannot be created or set is skipped after printing, so the list
            // can be shorter than the cursor.
            try {
                // 构造函数实例化
                item = t.getClass().newInstance();
                // 字段遍历
                // Entry的方式返回Map集合。
                for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
                    // 查询字段在Cursor中索引值
                    int index = cursor.getColumnIndex(entry.getKey());
                    // 获取field值
                    Field field = entry.getValue();
                    // 字段类型
                    Class<?> type = field.getType();
                    // Only cached columns present in the cursor are read, and only String, Double,
                    // Integer, Long and byte[] fields are filled; fields of other types keep their
                    // defaults.
                    if (index != -1) {
                        if (type == String.class) {
                            field.set(item, cursor.getString(index));
                        } else if (type == Double.class) {
                            field.set(item, cursor.getDouble(index));
                        } else if (type == Integer.class) {
                            field.set(item, cursor.getInt(index));
                        } else if (type == Long.class) {
                            field.set(item, cursor.getLong(index));
                        } else if (type == byte[].class) {
                            field.set(item, cursor.getBlob(index));
                        }
                    }
                }
                // Content starting with "/storage/" counts as a file path, and the text is read
                // from "<dir>/<program>_content" rather than from the stored path itself.
                if ((item instanceof DownloadEntry)) {
                    if (((DownloadEntry) item).content != null) {
                        // 内容保存在文件中时，从文件读回
                        if (((DownloadEntry) item).content.startsWith("/storage/")) {
                            String dirPath = getDirPath() + "/" + ((DownloadEntry) item).program + "_content";
                            ((DownloadEntry) item).content = FileIOUtils.readFileToString(dirPath);
                        }
                    }
                }
                datalist.add((T) item);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return datalist;
    }

    /**
     * 利用条件对象内部实例化map
     */
    private Map<String, String> entityToMap(T t) {
        // 空Map实例化
        Map<String, String> map = new HashMap<String, String>();
        // 遍历所有字段
        Iterator<Field> fiIterator = fieldMap.values().iterator();
        // Keys are the Column names, which equal the table columns because fieldMap only holds
        // matched fields.
        while (fiIterator.hasNext()) {
            Field field = fiIterator.next();
            String key;
            if (field.getAnnotation(Column.class).name() != null) {
                key = field.getAnnotation(Column.class).name();
            } else {
                key = field.getName();
            }
            String value = null;
            try {
                if (field.get(t) == null) {
                    continue;
                } else {
                    // For a DownloadEntry, a value longer than 1,048,576 characters goes to
                    // "<dir>/<program>_<key>", for example ".../a_content" for program "a". The
                    // file is written only if absent, so an existing file keeps its older text.
                    value = field.get(t).toString();
                    // 超过1MB的内容写入文件，只保存文件路径
                    if ((t instanceof DownloadEntry) && value.length() > 1024 * 1024) {
                        String dirPath = getDirPath() + "/" +
                                ((DownloadEntry) t).program + "_" + key;
                        File file = new File(dirPath);
                        if (!file.exists()) {
                            FileIOUtils.writeFileFromString(file, value);
                        }
                        value = file.getAbsolutePath();
                    }
                }
            } catch (IllegalAccessException e) {
                // On an access failure the value stays null; toContentValues and WhereClause both
                // drop null values.
                e.printStackTrace();
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * 将map转换为ContentValues
     */
    private ContentValues toContentValues(Map<String, String> map) {
        // Every value is stored as a string, and SQLite column affinity decides its stored type.
        ContentValues contentValues = new ContentValues();
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = map.get(key);
            if (value != null) {
                contentValues.put(key, value);
            }
        }
        return contentValues;
    }

    /**
     * 将多个条件拼接成规范的where语句
     */
    class WhereClause {
        private String selection;
        private String[] selectionArgs;

        /**
         * The key and argument for each entry are added in the same pass, so placeholders and
         * arguments stay aligned. For example, {program: "a", state: "b"} gives "1 = 1 and program
         * =? and state =?" with ["a", "b"], ordered by HashMap iteration.
         */
        public WhereClause(Map<String, String> map) {
            // 查询语句
            List<Object> list = new ArrayList<Object>();
            StringBuilder stringBuilder = new StringBuilder();
            // The constant true term lets every condition start with " and ", and an empty map
            // matches all rows.
            stringBuilder.append("1 = 1");// 第一个恒等式不被使用，用来拼接where key = ? and !!!!
            // Set方式返回Map集合。
            Set<String> set = map.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                if (value != null) {
                    stringBuilder.append(" and " + key + " =?");
                    list.add(value);
                }
            }
            selection = stringBuilder.toString();
            selectionArgs = list.toArray(new String[list.size()]);
        }

        public String getSelection() {
            return selection;
        }

        public String[] getSelectionArgs() {
            return selectionArgs;
        }
    }

    /**
     * 获取缓存目录路径
     */
    public String getDirPath() {
        // The base directory for oversized values comes from the MMKV instance "adver_data" under
        // "dirpath"; this path is shared by writes, reads and deletes.
        MMKV kv = MMKV.mmkvWithID("adver_data", 1);
        String dirPath = kv.decodeString("dirpath");
        return dirPath;
    }
}
