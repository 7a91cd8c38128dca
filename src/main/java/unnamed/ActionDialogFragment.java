package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * This is a {@link DialogFragment} class that represents the base class of the
 * Dialog fragments in the application.
 * 
 */
public abstract class ActionDialogFragment extends DialogFragment {

	/**
	 * Default constructor. Initializes the action class; onViewCreated
	 * associates the listeners with their methods
	 */
	protected ActionDialogFragment() {
		// Action classes are created and injected here, once per fragment instance, before any
		// later lifecycle step runs. Their listeners are bound in onViewCreated.
		super();
		initializeDialogFragment();
	}

	/**
	 * Associates the listeners for the components inside the action class.
	 * 
	 * @param actionClass
	 *            The action class instance to bind its action methods an the
	 *            listeners
	 */
	private void associateListenerForTheComponent(final Object actionClass) {
		// Only methods declared directly on the action class are scanned, in no guaranteed order;
		// inherited annotated methods are never bound.
		for (final Method dialogActionMethod : actionClass.getClass().getDeclaredMethods()) {
			// One method may carry several of the annotations below; each kind is bound
			// independently of the others.
			final OnClickAction onClickAnnotation = dialogActionMethod.getAnnotation(OnClickAction.class);
			if (onClickAnnotation != null) {
				final int[] viewIds = onClickAnnotation.id();
				for (final int viewId : viewIds) {
					final View view = getView().findViewById(viewId);
					// A missing id is fatal rather than skipped, so every listed id must exist in
					// this fragment's view.
					if (view == null) {
						throw new IllegalStateException("There is no view associated for the ID: " + viewId
								+ ", in action class " + actionClass.getClass().getName());
					}
					// Checked for each id before binding, so a bad signature fails at setup
					// instead of on the first event.
					validateActionMethod(actionClass, dialogActionMethod);
					ActionBinder.associateOnClickListenerWithActionMethod(actionClass, view, dialogActionMethod);
				}
			}
			final OnDoubleClickAction onDoubleClickAnnotation = dialogActionMethod
					.getAnnotation(OnDoubleClickAction.class);
			if (onDoubleClickAnnotation != null) {
				final int[] viewIds = onDoubleClickAnnotation.id();
				for (final int viewId : viewIds) {
					// Binding a double click sets a touch listener, which replaces any earlier
					// touch listener on the same view.
					final View button = getView().findViewById(viewId);
					if (button == null) {
						throw new IllegalStateException("There is no view associated for the ID: " + viewId
								+ ", in action class " + actionClass.getClass().getName());
					}
					validateActionMethod(actionClass, dialogActionMethod);
					ActionBinder.associateOnDoubleClickListenerWithActionMethod(actionClass, button,
							dialogActionMethod);
				}
			}
			final OnLongClickAction onLongClickAction = dialogActionMethod.getAnnotation(OnLongClickAction.class);
			if (onLongClickAction != null) {
				final int[] viewIds = onLongClickAction.id();
				for (final int viewId : viewIds) {
					final View button = getView().findViewById(viewId);
					if (button == null) {
						throw new IllegalStateException("There is no view associated for the ID: " + viewId
								+ ", in action class " + actionClass.getClass().getName());
					}
					validateActionMethod(actionClass, dialogActionMethod);
					ActionBinder.associateOnLongClickListenerWithActionMethod(actionClass, button, dialogActionMethod);
				}
			}
			// Views that are not a CompoundButton pass these checks but get no listener, so the
			// method is never called for them.
			final BindMethod stateChangeAnnotation = dialogActionMethod.getAnnotation(BindMethod.class);
			if (stateChangeAnnotation != null) {
				final int[] viewIds = stateChangeAnnotation.id();
				for (final int viewId : viewIds) {
					final View button = getView().findViewById(viewId);
					if (button == null) {
						throw new IllegalStateException("There is no view associated for the ID: " + viewId
								+ ", in action class " + actionClass.getClass().getName());
					}
					validateActionMethod(actionClass, dialogActionMethod);
					ActionBinder.associateButtonStateChangeListenerWithActionMethod(actionClass, button,
							dialogActionMethod);
				}
			}
		}
	}

	/**
	 * Initializes properly the action class in advance, and injects all the
	 * possible instances inside the action class, before associating the action
	 * listeners.
	 */
	private void initializeDialogFragment() {
		// Only fields declared on the concrete fragment class are scanned; fields of superclasses
		// are ignored.
		for (final Field field : getClass().getDeclaredFields()) {
			Object actionClass = null;
			final ActionHolder actionClassAnnotation = field.getAnnotation(ActionHolder.class);
			if (actionClassAnnotation != null) {
				final Class<?> actionClassType = field.getType();
				try {
					// Requires an accessible no-argument constructor on the action class.
					actionClass = actionClassType.newInstance();
					// Allows the holder field to be private.
					field.setAccessible(true);
					field.set(this, actionClass);
				} catch (final IllegalAccessException e) {
					throw new IllegalStateException("Error occurred during instantiating the Action class: "
							+ actionClassType.getName(), e);
				} catch (final java.lang.InstantiationException e) {
					throw new IllegalStateException("Error occurred during instantiating the Action class: "
							+ actionClassType.getName(), e);
				}
				// Runs only when instantiation succeeded, since every failure above has already
				// thrown.
				injectFragment(actionClass);
			}
			// Still null when the field has no ActionHolder annotation, so non-holder fields skip
			// this step.
			if (actionClass != null) {
				for (final Field actionClassField : actionClass.getClass().getDeclaredFields()) {
					final DataHolder annotation = actionClassField.getAnnotation(DataHolder.class);
					if (annotation != null) {
						try {
							final Object dataType = actionClassField.getType().newInstance();
							actionClassField.setAccessible(true);
							actionClassField.set(actionClass, dataType);
							// Only the first DataHolder field is filled; the loop stops after it.
							break;
						} catch (final java.lang.InstantiationException e) {
							throw new IllegalStateException("Error occurred during instantiating the Data class: "
									+ actionClassField.getName(), e);
						} catch (final IllegalAccessException e) {
							throw new IllegalStateException("Error occurred during instantiating the Data class: "
									+ actionClassField.getName(), e);
						}

					}
				}
			}
		}
	}

	/**
	 * Binds the listeners of the action classes once the fragment's view exists, as the bound
	 * ids are looked up in that view.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		for (final Field field : getClass().getDeclaredFields()) {
			if (field.getAnnotation(ActionHolder.class) != null) {
				try {
					field.setAccessible(true);
					associateListenerForTheComponent(field.get(this));
				} catch (final IllegalAccessException e) {
					throw new IllegalStateException("Error occurred during binding the Action class: "
							+ field.getType().getName(), e);
				}
			}
		}
	}

	/**
	 * Injects the {@link ActionDialogFragment} instance inside the action
	 * class.
	 * 
	 * @param actionClass
	 *            The action class instance to use
	 */
	private void injectFragment(final Object actionClass) {
		final Class<?> clazz = actionClass.getClass();
		try {
			// Every BindField field receives this fragment, so its type must accept the fragment
			// class, else set throws and the error is wrapped.
			for (Field actionClassField : actionClass.getClass().getDeclaredFields()) {
				final BindField annotation = actionClassField.getAnnotation(BindField.class);
				if (annotation != null) {
					actionClassField.setAccessible(true);
					actionClassField.set(actionClass, this);
				}
			}
		} catch (final IllegalArgumentException e) {
			throw new IllegalStateException(
					"Error occurred during injection the MainActivity instance to the field mainActivity in the feature class: "
							+ clazz.getName(), e);
		} catch (final IllegalAccessException e) {
			throw new IllegalStateException(
					"Error occurred during injection the MainActivity instance to the field mainActivity in the feature class: "
							+ clazz.getName(), e);
		}
	}

	/**
	 * Validates an action method.
	 * 
	 * @param actionClass
	 *            The action class instance to use
	 * @param actionMethod
	 *            The action method to invoke
	 */
	private void validateActionMethod(final Object actionClass, final Method actionMethod) {
		final Class<?>[] parameterTypes = actionMethod.getParameterTypes();
		// Exactly one parameter, because invocation always passes a single View.
		if (parameterTypes.length == 0 || parameterTypes.length > 1) {
			throw new IllegalStateException("The action method :" + actionClass.getClass().getName() + "."
					+ actionMethod.getName() + ", should only define one parameter of type {@link android.view.View}");
		}
		// The type must be View itself; a subclass such as Button fails this equals check.
		if (!parameterTypes[0].equals(View.class)) {
			throw new IllegalStateException("The action method :" + actionClass.getClass().getName() + "."
					+ actionMethod.getName() + ", should only define one parameter of type {@link android.view.View}");
		}
	}
}
