package com.cyvelix.kailash.framework.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.ActionBinder;
import unnamed.BindMethod;
import unnamed.DataMarker;
import unnamed.MainActivityHolder;
import unnamed.OnClickAction;
import unnamed.OnDoubleClickAction;
import unnamed.OnLongClickAction;
import unnamed.SerializableBase;
import unnamed.SerializableMarker;
import unnamed.StateMarker;
import unnamed.ViewMarker;

/**
 * Subclasses pass a layout id. onCreate inflates it, then reflects over the subclass's own
 * declared fields to create holders, services and their data objects.
 */
public abstract class DialogActivity extends Activity {

    private int mainActivityLayout;
   
    private static final String DIALOG_SERVICE_KEY = "DIALOG_SERVICE_KEY";

    private static final String SAVED_DATA_STATE = "SAVED_DATA_STATE";

    /**
     * During the creation of {@link DialogActivity} layout should be provided. 
     * This will be used to set the main activity layout.
     * 
     * @param mainActivityLayout
     */
    public DialogActivity(int mainActivityLayout) {
        this.mainActivityLayout = mainActivityLayout;
    }

    /**
     * Parse the action class and for every method look for annotation {@link OnClickAction}
     * if the annotation is found, then find the field value for the method {@link OnClickAction#id()}
     * and associate a click listener with the View associated with the field value.
     * 
     * Though annotation provides to assign a value against single field, if multiple values assigned, 
     * then click listening capability will be done for all. 
     *
     * @param mainActivityHolder
     */
    private void associateListenerForTheComponent(MainActivityHolder mainActivityHolder) {
        // getDeclaredMethods returns only methods declared by the holder's own class. Annotated
        // methods inherited from a superclass are never bound.
        Method[] actionMethods = mainActivityHolder.getClass().getDeclaredMethods();
        for (Method actionMethod : actionMethods) {
            OnClickAction onClickAction = actionMethod.getAnnotation(OnClickAction.class);
            if(onClickAction != null) {
                // Every id must resolve in the layout that is already set, otherwise creation
                // fails. A method is validated once per id. An empty id list binds nothing and
                // skips validation.
                for (int id : onClickAction.id()) {
                    View view = findViewById(id);
                    if (view == null){
                        throw new IllegalStateException("There is no view associated for the ID: " + id + ", in action class "+mainActivityHolder.getClass().getName());
                    }
                    // Validate the action method for parameter and parameter type.
                    validateActionMethod(mainActivityHolder, actionMethod);
                    ActionBinder.associateOnClickListenerWithActionMethod(mainActivityHolder, view, actionMethod);
                }
            }

            OnDoubleClickAction onDoubleClickAction = actionMethod.getAnnotation(OnDoubleClickAction.class);
            if(onDoubleClickAction != null) {
                for (int id : onDoubleClickAction.id()) {
                    View view = findViewById(id);
                    if (view == null){
                        throw new IllegalStateException("There is no view associated for the ID: " + id + ", in action class "+mainActivityHolder.getClass().getName());
                    }
                    // Validate the action method for parameter and parameter type.
                    validateActionMethod(mainActivityHolder, actionMethod);
                    ActionBinder.associateOnDoubleClickListenerWithActionMethod(mainActivityHolder, view, actionMethod);
                }
            }

            OnLongClickAction onLongClickAction = actionMethod.getAnnotation(OnLongClickAction.class);
            if(onLongClickAction != null) {
                for (int id : onLongClickAction.id()) {
                    View view = findViewById(id);
                    if (view == null){
                        throw new IllegalStateException("There is no view associated for the ID: " + id + ", in action class "+mainActivityHolder.getClass().getName());
                    }
                    // Validate the action method for parameter and parameter type.
                    validateActionMethod(mainActivityHolder, actionMethod);
                    ActionBinder.associateOnLongClickListenerWithActionMethod(mainActivityHolder, view, actionMethod);
                }
            }
            
            BindMethod bindMethod = actionMethod.getAnnotation(BindMethod.class);
            if (bindMethod != null) {
                for (int id : bindMethod.id()) {
                    View view = findViewById(id);
                    if (view == null){
                        throw new IllegalStateException("There is no view associated for the ID: " + id + ", in action class "+mainActivityHolder.getClass().getName());
                    }
                    // Validate the action method for parameter and parameter type.
                    validateActionMethod(mainActivityHolder, actionMethod);
                    ActionBinder.associateButtonStateChangeListenerWithActionMethod(mainActivityHolder, view, actionMethod);
                }
            }
        }
    }

    /**
     *  parse {@link DialogActivity}, and do the following operations
     *  <ul> 
     *  <li> look for {@link StateMarker} annotation, if found
     *  <ul> 
     *   <li> create and initialize the new instance of the field.
     *   <li> validate {@link MainActivityHolder} class by checking that it is the super class,
     *
     */
    private void initializeDialog(boolean isDialogRecreated) {

    	Field[] dialogFields = this.getClass().getDeclaredFields();
    	
    	SerializableBase savedState = null;
    	// Kept across fields, so a service met before the holder gets the holder's data object
    	// once the holder has been processed.
    	SerializableMarker service = null;
    	
        for (Field dialogField : dialogFields) {
            MainActivityHolder dialogHolder = null;
            StateMarker stateMarker = dialogField.getAnnotation(StateMarker.class);
            if (stateMarker != null) {
                Class<?> dialogHolderClass = dialogField.getType();
                // Only a direct subclass of MainActivityHolder is accepted, so a deeper subclass
                // is rejected. newInstance needs an accessible no-argument constructor.
                if (!dialogHolderClass.getSuperclass().equals(MainActivityHolder.class)) {
                    throw new IllegalStateException(dialogHolderClass.getName()
                            + ": feature class doesn't extends the."
                            + MainActivityHolder.class.getName());
                }
                try {
                    dialogHolder = (MainActivityHolder) dialogHolderClass.newInstance();
                    dialogField.setAccessible(true);
                    dialogField.set(this, dialogHolder);
                    associateListenerForTheComponent(dialogHolder);
                } catch (InstantiationException e) {
                    throw new IllegalStateException("Error occurred during instantiating the Action class: "+dialogHolderClass.getName(), e );
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Error occurred during instantiating the Action class: "+dialogHolderClass.getName(), e );
                } 
                // Runs after listeners are bound. injectMainActivity looks in the direct
                // superclass, which the check above guarantees is MainActivityHolder.
                injectMainActivity(dialogHolder);
            }
            
            ViewMarker viewMarker = dialogField.getAnnotation(ViewMarker.class);
            if (viewMarker != null) {
                Class<?> dialogServiceClass = dialogField.getType();
                boolean isImplementedSerializableMarker = false;
                // Only interfaces of the field type's direct interfaces are checked. The type must
                // implement an interface that itself extends SerializableMarker; implementing
                // SerializableMarker directly fails this check.
                for (Class<?> interfaceClass1 : dialogServiceClass.getInterfaces()) {
                    for (Class<?> interfaceClass2 : interfaceClass1.getInterfaces()) {
                        if (interfaceClass2.equals(SerializableMarker.class)) {
                            isImplementedSerializableMarker = true;
                            break;
                        }
                    }
                }
                if (!isImplementedSerializableMarker) {
                    throw new IllegalStateException(dialogServiceClass.getName()
                            + ": Service class doesn't implement the."
                            + SerializableMarker.class.getName());
                }
                try {
                    service = (SerializableMarker) dialogServiceClass.newInstance();
                    dialogField.setAccessible(true);
                    dialogField.set(this, service);
                    // The service is also stored in this activity's launching intent.
                    putServiceIntoIntent(getIntent(), service);
                } catch (InstantiationException e) {
                    throw new IllegalStateException("Error occurred during instantiating the Service implementation class: "+dialogServiceClass.getName(), e );
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Error occurred during instantiating the Service implementation class: "+dialogServiceClass.getName(), e );
                } 
            }

            // Data objects are created only on first creation. On recreation the subclass receives
            // state through setSavedInstanceState instead.
            if (dialogHolder != null && !isDialogRecreated) {
                Field[] holderClassFields = dialogHolder.getClass().getDeclaredFields();
                for (Field field : holderClassFields) {
                    DataMarker dataMarker = field.getAnnotation(DataMarker.class);
                    if (dataMarker != null) {
                        try {
                            Class<?> dataClass = field.getType();
                            if (!dataClass.getSuperclass().equals(SerializableBase.class)) {
                                throw new IllegalStateException(dataClass.getName()
                                        + ": feature class doesn't extends the."
                                        + SerializableBase.class.getName());
                            }
                            // Only the first DataMarker field is filled. savedState is kept across
                            // fields so a service field can share it.
                            savedState = (SerializableBase) dataClass.newInstance();
                            field.setAccessible(true);
                            field.set(dialogHolder, savedState);
                            break;
                        } catch (InstantiationException e) {
                            throw new IllegalStateException("Error occurred during instantiating the Data class: "+field.getName(), e );
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException("Error occurred during instantiating the Data class: "+field.getName(), e );
                        }
                    }
                }
            }

            if (service != null) {
                Field[] serviceClassFields = service.getClass().getDeclaredFields();
                for (Field field : serviceClassFields) {
                    DataMarker dataMarker = field.getAnnotation(DataMarker.class);
                    if (dataMarker != null) {
                        try {
                            Class<?> dataClass = field.getType();
                            if (!dataClass.getSuperclass().equals(SerializableBase.class)) {
                                throw new IllegalStateException(dataClass.getName()
                                        + ": feature class doesn't extends the."
                                        + SerializableBase.class.getName());
                            }
                            field.setAccessible(true);
                            // The service gets the same data object the holder got. getDeclaredFields
                            // returns fields in no guaranteed order, so this is set again after each
                            // later field. When the dialog is recreated, null is set.
                            field.set(service, savedState);
                            break;
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException("Error occurred during instantiating the Data class: "+field.getName(), e );
                        } 
                    }
                }
            }
        }
    }

    /**
     * The MainActivity instance will be injected to the {@link MainActivityHolder} 
     * enclosed in the field where the annotation {@link StateMarker} applied.<br/>
     * <br/>
     * So the base class must have the field mainActivity, which will be set to this activity.
     * 
     * @param mainActivityBaseObject
     */
    private void injectMainActivity(Object mainActivityBaseObject) {
        Class<?> baseClass = mainActivityBaseObject.getClass().getSuperclass();
        try {
            // The field must be named exactly mainActivity and be declared in that superclass
            // itself, not above it.
            Field   mainActivityReferenceField = baseClass.getDeclaredField("mainActivity");
            mainActivityReferenceField.setAccessible(true);
            mainActivityReferenceField.set(mainActivityBaseObject, this);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("Error occurred during getting the field mainActivity in the class: "+baseClass.getName(), e);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Error occurred during injection the MainActivity instance to the field mainActivity in the feature class: "+baseClass.getName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Error occurred during injection the MainActivity instance to the field mainActivity in the feature class: "+baseClass.getName(), e);
        }
    }

    /**
     * Validate the method that has marked the annotations {@link OnClickAction}, {@link OnLongClickAction},
     * {@link OnDoubleClickAction} or {@link BindMethod}.
     *  
     * @param mainActivityHolder
     * @param actionMethod
     * @throws IllegalStateException
     */
    private void validateActionMethod(MainActivityHolder mainActivityHolder, Method actionMethod) throws IllegalStateException  {
        Class<?>[] actionMethodParameterTypes = actionMethod.getParameterTypes();
        // Exactly one parameter, and it must be View itself. equals rejects subclasses of View.
        if (actionMethodParameterTypes.length == 0 || actionMethodParameterTypes.length > 1) {
            throw new IllegalStateException("The action method :" + mainActivityHolder.getClass().getName() + "." + actionMethod.getName() 
                    + ", should only define one parameter of type {@link android.view.View}");
        }
        if (!actionMethodParameterTypes[0].equals(View.class)) {
            throw new IllegalStateException("The action method :" + mainActivityHolder.getClass().getName() + "." + actionMethod.getName() 
                    + ", should only define one parameter of type {@link android.view.View}");
        }
    }
    
    protected void putServiceIntoIntent(Intent intent, SerializableMarker service) {
        Bundle extras = new Bundle();
        for (Class<?> interfaceClass1 : service.getClass().getInterfaces()) {
            for (Class<?> interfaceClass2 : interfaceClass1.getInterfaces()) {
                if (interfaceClass2.equals(SerializableMarker.class)) {
                    // Class.toString adds the kind prefix, so the key looks like
                    // "DIALOG_SERVICE_KEYinterface a.b.Foo". The service is stored once for each
                    // qualifying interface.
                    extras.putSerializable(DIALOG_SERVICE_KEY + interfaceClass1, service);
                }
            }
        }
        // putExtras merges these extras into the intent's existing extras.
        intent.putExtras(extras);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initializeDialog, because listener binding calls findViewById on this
        // layout.
        setContentView(mainActivityLayout);
        initializeDialog(savedInstanceState != null);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.get returns null when nothing was saved under the key, so the subclass can
        // receive null here.
        setSavedInstanceState((SerializableBase)savedInstanceState.get(SAVED_DATA_STATE));
    }
    
    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        SerializableBase serializableBase = getSavedInstanceState();
        // A null state is not written, so a later restore gets null for this key.
        if (serializableBase != null) {
            outState.putSerializable(SAVED_DATA_STATE, serializableBase);
        }
    }
    
    public abstract SerializableBase getSavedInstanceState();
    
    public abstract void setSavedInstanceState(SerializableBase modelState);
}
