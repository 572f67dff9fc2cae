/*
 * Lazily created singleton that holds the loaded channel modules. initModules reads module entries
 * from Settings.xml, creates each one by reflection from its name, attaches its settings map and
 * registers it through loadModule. loadModule also hands each module the OnlineUser and OppoData
 * that PelnoLio returns at that moment.
 */
package com.pelnolio.module;

import android.support.v4.util.ArrayMap;

import com.pelnolio.sdk.PelnoLio;
import com.pelnolio.utils.parser.DomXmlParser;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.ReflectTool;

import java.util.ArrayList;
import java.util.Map;

public class ModuleManager {
    private static ModuleManager sModuleManager ;

    private ArrayList<IModule> mModuleList;

    private ModuleManager(){
        mModuleList= new ArrayList<IModule>();
    }

    /**
     * synchronized stops two first calls at the same time from creating two instances.
     */
    public static synchronized ModuleManager getInstance(){
        if( sModuleManager == null ){
            sModuleManager = new ModuleManager();
        }
        return sModuleManager ;
    }

    public void loadModule( IModule module ){
        module.onlineUser = PelnoLio.getInstance().getOnlineUser();
        module.mOppoData = PelnoLio.getInstance().getOppoData();
        mModuleList.add( module );
    }

    public void unLoadModule( IModule module ){
        // ArrayList.remove removes only the first equal entry if a module was loaded twice.
        mModuleList.remove( module );
    }

    public ArrayList<IModule> getModuleList() {
        return mModuleList;
    }

    public void initModules(){
        DomXmlParser parser = new DomXmlParser("Settings.xml");
        ArrayMap<String,ArrayMap> map = parser.parseModules();
        for( Map.Entry<String,ArrayMap> entry : map.entrySet() ){
            String moduleName = entry.getKey();
            ArrayMap data = entry.getValue();
            // For example, an entry named XianFeng maps to com.pelnolio.plugin.XianFeng; an entry
            // whose class yields null is skipped.
            String className = "com.pelnolio.plugin." + moduleName;
            Print.log("className:" + className);
            IModule module = (IModule) ReflectTool.regInstance(className, moduleName);
            if (module != null) {
                module.setModuleData(data);
                loadModule(module);
            }
        }
    }
}
