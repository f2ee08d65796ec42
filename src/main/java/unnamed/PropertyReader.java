/*
 * Deserializes plan, program and scene properties from a file named projectproperty.xml inside a
 * given directory, using XStream with a DOM parser. Each reader opens the file through
 * openPropertyStream, restricts the classes XStream may create, registers the target class's
 * annotations, ignores unknown elements and casts the result. A missing or unopenable file, a
 * parse error or a failed cast each leads to null.
 */
package unnamed;

import com.jaldeza.playerlib.bean.PlanProperty;
import com.jaldeza.playerlib.bean.ProgramProperty;
import com.jaldeza.playerlib.bean.SceneProperty;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.Map;

/**
 * 用于读取属性文件的工具类
 */
public class PropertyReader {

    /** ********************************************* ProgramProperty *******************************/

    public static ProgramProperty readProgramProperty(String proPath) {
        // try-with-resources skips closing a null resource, so a missing file falls through to
        // return null; otherwise the stream is closed after parsing.
        try (FileInputStream inputStream = openPropertyStream(proPath)) {
            if (inputStream != null) {
                XStream xstream = new XStream(new DomDriver());
                // Permissions are applied before fromXML so parsing is limited to the allowed
                // types.
                applyTypePermissions(xstream);
                xstream.autodetectAnnotations(true);
                xstream.processAnnotations(ProgramProperty.class);
                // Elements with no matching field are skipped instead of raising an exception.
                xstream.ignoreUnknownElements();
                // A root element mapping to another allowed type fails this cast; the
                // ClassCastException is caught below and null is returned.
                return (ProgramProperty) xstream.fromXML(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** ********************************************* SceneProperty *******************************/


    public static SceneProperty readSceneProperty(String proPath){
        // Same steps as readProgramProperty, with SceneProperty as the target type and the same
        // file name.
        try (FileInputStream inputStream = openPropertyStream(proPath)) {
            if (inputStream != null) {
                XStream xstream = new XStream(new DomDriver());
                applyTypePermissions(xstream);
                xstream.autodetectAnnotations(true);
                xstream.ignoreUnknownElements();
                xstream.processAnnotations(SceneProperty.class);
                return (SceneProperty) xstream.fromXML(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** ********************************************* PlanProperty *******************************/


    public static PlanProperty readPlanProperty(String proPath) {
        // Plans use the same projectproperty.xml name; PlanFileLoader passes the plan's directory
        // here.
        try (FileInputStream inputStream = openPropertyStream(proPath)) {
            if (inputStream != null) {
                XStream xstream = new XStream(new DomDriver());
                applyTypePermissions(xstream);
                xstream.autodetectAnnotations(true);
                xstream.processAnnotations(PlanProperty.class);
                xstream.ignoreUnknownElements();
                return (PlanProperty) xstream.fromXML(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /** ********************************************* Tool *******************************/


    /**
     * 打开属性文件的输入流，用于读取文件内容。
     * 必须在终端调用close关闭文件流。
     * @param proPath 属性文件路径
     * @return FileInputStream 数据类型，文件流
     */
    private static FileInputStream openPropertyStream(String proPath) {
        // 文件列表+"/"+"文件名"
        String incomingFilePath = proPath + File.separator + "projectproperty.xml";
        // For "/data/plan" the path is "/data/plan/projectproperty.xml"; only existence is
        // checked, so a directory with that name passes here and then fails when opened.
        if (isPropertyMissing(incomingFilePath)) {
            // 文件不存在，返回导致调用方返回null。
            return null;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(incomingFilePath));
        } catch (Exception e) {
            // An open failure is logged and null returned, which callers handle like a missing
            // file.
            e.printStackTrace();
        }
        return inputStream;
    }

    /** 文件不存在 */
    private static boolean isPropertyMissing(String proPath) {
        return !new File(proPath).exists();
    }

    /** 限制属性文件可以还原的类型 */
    private static void applyTypePermissions(XStream xstream) {
        // Starting from NONE denies every type; the following calls then allow null, primitives,
        // arrays, any Collection or Map subtype, String, and classes in the bean package and its
        // subpackages.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypes(new Class[]{String.class});
        xstream.allowTypesByWildcard(new String[]{"com.jaldeza.playerlib.bean.**"});
    }

}
