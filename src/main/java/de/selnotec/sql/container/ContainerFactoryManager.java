/*
 * Keeps one registry, shared by the whole process, of container factories keyed by container class
 * name, and works out the field constraints for each column of a container class. Lookup by name
 * reads the registry, then loads and initializes the class and reads the registry again. To
 * resolve constraints, the method gets the container's factory and picks a loader by class name,
 * then by package name, then the single default loader. If no loader is set at any level, it
 * builds constraints from the defaults in FieldConstraints. Each public getFieldConstraints
 * overload ends in the private per-index method.
 */
package de.selnotec.sql.container;

import java.util.HashMap;
import java.util.Map;

public final class ContainerFactoryManager implements ContainerConstants{
    
        /**
         * Maps container class name to its ContainerFactory; every read and write of it happens
         * inside synchronized(factories).
         */
        private static final Map factories;
        
    /**
     * Fallback used when neither a class loader nor a package loader matches; null means the
     * built-in defaults apply.
     */
    private static ConstraintsLoader loader;
    private static Map packageLoaders;
    private static Map classLoaders;
    
    static{
                factories=new HashMap();
        
        loader=null;
        packageLoaders=new HashMap();
        classLoaders=new HashMap();
    }
    
    /**
     * Only a non-null loader fixes the slot: a second call after a non-null one throws, while
     * setting null leaves it open for a later call.
     */
    public static void setConstraintsLoader(ConstraintsLoader newloader){
      if(ContainerFactoryManager.loader!=null)throw new RuntimeException(
          "Default constraints loader may just be set once.");
      ContainerFactoryManager.loader=newloader;
    }
    public static void setPackageConstraintsLoader(String packagename,
                ConstraintsLoader newloader){
      packageLoaders.put(packagename,newloader);
    }
    public static void setClassConstraintsLoader(String classname,
                ConstraintsLoader newloader){
      classLoaders.put(classname,newloader);
    }
    
    /**
     * The first factory registered for a class name wins and later ones for the same class are
     * ignored; a null factory does nothing.
     */
    public static void registerContainerFactory(ContainerFactory factory){
            
        if(factory==null)return;
            
            Class cl=factory.getContainerClass();
            
        synchronized(factories){
          if(factories.get(cl.getName())!=null)return;
            
            factories.put(cl.getName(),factory);
        }
            
    }
    public static ContainerFactory getContainerFactory(Class cl)
                throws ContainerException{
        if(cl==null)throw new ContainerException(
            "missing container class!");
        return getContainerFactory(cl.getName());
    }
    
        public static ContainerFactory getContainerFactory(String classname)
         throws ContainerException{
            
        if(classname==null || classname.length()<=0)throw new ContainerException(
            "missing container classname!");
            
        ContainerFactory factory=null;
            
        synchronized(factories){
            
            factory=(ContainerFactory)factories.get(classname);
            
        }
            // Loading with initialize=true runs the class's static initializers, which may
            // register a factory, so the registry is read again afterwards; if loading fails the
            // trace is printed and the earlier lookup result is kept.
            try{
                Class.forName(classname,true,
                    ContainerFactoryManager.class.getClassLoader());
                synchronized(factories){
                    factory=(ContainerFactory)factories.get(classname);
                }
            }
            catch(Exception exc){
                exc.printStackTrace();
            }
            
        if(factory==null)throw new ContainerException(
            "no container factory found for container class: "
            +classname);
        return factory;
    }
    
        public static FieldConstraints getFieldConstraints(Class containerclass,
            String field){
        if(containerclass==null)return null;
            ContainerFactory factory=getContainerFactory(containerclass);
        if(factory==null)return null;
        // A negative index means the factory has no column of that name, giving null.
        int i=factory.getColumnIndex(field);
        if(i>=0)return getFieldConstraints(factory,i);
        return null;
    }
    
    public static FieldConstraints getFieldConstraints(String classname,
            String field){
      if(classname==null || classname.length()<=0)return null;
      try{
          return getFieldConstraints(Class.forName(classname,true,
              ContainerFactoryManager.class.getClassLoader()),field);
      }
        catch(ClassNotFoundException exc){ return null; }
      
    }
    
    public static FieldConstraints[] getFieldConstraints(
                String classname) throws ContainerException{
    
      // An unknown class name gives null rather than an exception.
      try{
          return getFieldConstraints(Class.forName(classname,true,
              ContainerFactoryManager.class.getClassLoader()));
      }
        catch(ClassNotFoundException exc){ return null; }
    
    }
    
    public static FieldConstraints[] getFieldConstraints(
        Class containerclass) throws ContainerException{
        ContainerFactory factory=getContainerFactory(containerclass);
        if(factory==null)return null;
        // One entry per factory column, in column order: entry i holds the constraints for column
        // index i.
        FieldConstraints[] constraints=
            new FieldConstraints[factory.getColumnCount()];
        for(int i=0; i<factory.getColumnCount(); i++){
            constraints[i]=getFieldConstraints(factory,i);
        }
        return constraints;
    }
    
        private static FieldConstraints getFieldConstraints(
        ContainerFactory factory, int fieldindex) throws ContainerException{
        Class fieldclass;
        String fieldname;
        String containerclassname;
        Class cl=factory.getContainerClass();
        // Loader precedence is exact class name, then package name, then the default loader; e.g.
        // for class a.b.C an entry under "a.b.C" beats one under "a.b".
        ConstraintsLoader ctsloader=(ConstraintsLoader)classLoaders.get(
            cl.getName());
        if(ctsloader==null){
          String pack=cl.getPackage().getName();
          if(pack!=null && pack.length()>0)
              ctsloader=(ConstraintsLoader)packageLoaders.get(pack);
          if(ctsloader==null)
              ctsloader=loader;
        }
        // A matching loader alone decides the result; the defaults below are used only when no
        // loader is configured at any level.
        if(ctsloader!=null){
            fieldclass=factory.getColumnClass(fieldindex);
            fieldname=factory.getColumnName(fieldindex);
            containerclassname=factory.getContainerClass().getName();
            return ctsloader.getFieldConstraints(
                containerclassname,
                fieldname,
                fieldclass);
        }
        boolean mandatory=FieldConstraints.getDefaultMandatory();
        boolean uppercase=FieldConstraints.getDefaultUpperCase();
        Object defval=FieldConstraints.getDefaultDefaultValue();
        Object minval=FieldConstraints.getDefaultMinValue();
        Object maxval=FieldConstraints.getDefaultMaxValue();
        int minchars=FieldConstraints.getDefaultMinCharacters();
        int maxchars=FieldConstraints.getDefaultMaxCharacters();
        int predec=FieldConstraints.getDefaultPreDecimals();
        int postdec=FieldConstraints.getDefaultPostDecimals();
        int decformat=FieldConstraints.getDefaultDecimalFormat();
        int dateformat=FieldConstraints.getDefaultDateFormat();
        String sql=FieldConstraints.getDefaultSQLFunction();
        return new FieldConstraints(
            mandatory,
            uppercase,
            defval,
            minval,
            maxval,
            minchars,
            maxchars,
            predec,
            postdec,
            decformat,
            dateformat,
            sql);
    }
    
}
