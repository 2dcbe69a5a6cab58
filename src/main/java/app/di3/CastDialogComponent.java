package app.di3;

/**
 * The cast dialog's subcomponent: AppComponent.plus(CastMenuFactory) builds it for one activity,
 * and inject gives that activity its cast menu and the app's bindings.
 */
public interface CastDialogComponent {
	void inject(app.navbar.BaseActivity activity);
}
