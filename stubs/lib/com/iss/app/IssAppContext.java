/*
 * Stand-in for the maker's in-house framework (com.iss, not served anywhere): the Application base
 * class the app's GrapeAgencyApplication extends. Nothing beyond android.app.Application is called.
 */
package com.iss.app;

import android.app.Application;

public class IssAppContext extends Application {
}
