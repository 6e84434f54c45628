/*
 * Script operation that reads its "Operation" parameter and acts on the current activity from
 * ActivityHolder. "GenericCallback" broadcasts the session's current value as a string to
 * receivers in this app. "DismissAndDisplayScreen" finishes the activity with RESULT_OK and an
 * intent whose action is the evaluated "ScreenName". Any other name is reported as a session
 * error. Parameters are looked up once and cached, but evaluated again against the session context
 * on every read. It supplies no display marker and no extra arguments.
 */
package led.app;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import led.android.ActivityHolder;
import led.core.BaseOperation;
import led.core.Engine;
import led.core.Environment;
import led.core.ExecutionContext;
import led.core.MarkerProvider;
import led.core.Value;
import led.logging.Logger;
import led.util.Marker;
import led.util.Markers;

public class QuickPayOperation extends BaseOperation implements MarkerProvider {
    private Object operationCache;
    private Object screenNameCache;

    public QuickPayOperation(Engine engine, Value inputs, Environment environment) {
        super(engine, inputs, environment);
    }

    public String getOperation() {
        return evaluateString(getOperationValue(getEngine().getSession().getContext()), getEngine().getSession().getContext(), "Operation");
    }

    public Value getOperationValue(ExecutionContext context) {
        // Only the raw parameter is cached, not its value. evaluate runs on every call, so the
        // result follows the current context.
        if (this.operationCache == null) {
            this.operationCache = getParameter("Operation");
        }
        return evaluate(this.operationCache, context);
    }

    @Override
    public Marker createDisplayMarker(String str) {
        return Markers.none();
    }

    public String getScreenName() {
        return evaluateString(getScreenNameValue(getEngine().getSession().getContext()), getEngine().getSession().getContext(), "ScreenName");
    }

    public Value getScreenNameValue(ExecutionContext context) {
        if (this.screenNameCache == null) {
            this.screenNameCache = getParameter("ScreenName");
        }
        return evaluate(this.screenNameCache, context);
    }

    @Override
    public List<Object> getExtraArgs() {
        return new ArrayList<>();
    }

    @Override
    public Value execute() {
        try {
            String operation = getOperation();

            // Names match case-insensitively, so "genericcallback" also takes this branch.
            if (operation.equalsIgnoreCase("GenericCallback")) {
                // The session's current value is broadcast as a string to this app's own
                // receivers, using the action name as the extra key as well.
                String contentString = getEngine().getSession().getCurrentValue().asString();

                Intent intent = new Intent("from.led.MESSAGE");
                // setPackage restricts delivery to receivers inside this app's package.
                intent.setPackage(ActivityHolder.getCurrentActivity().getPackageName());
                intent.putExtra("from.led.MESSAGE", contentString);
                ActivityHolder.getCurrentActivity().sendBroadcast(intent);
                return Value.empty();
            } else if (operation.equalsIgnoreCase("DismissAndDisplayScreen")) {
                // The screen name is passed back as the action of the result intent
                String screenName = getScreenName();
                Intent data = new Intent(screenName);
                // setResult must come before finish so the caller receives RESULT_OK and the
                // screen name.
                ActivityHolder.getCurrentActivity().setResult(Activity.RESULT_OK, data);
                ActivityHolder.getCurrentActivity().finish();
                return Value.empty();
            } else {
                // After the error is reported, control falls through to the final empty return.
                getEngine().getSession().reportError(String.format("Unknown QuickPay operation: %s", operation));
            }
        } catch (Exception e) {
            // Any exception is logged and turned into the empty value, including a null operation
            // name failing equalsIgnoreCase.
            Logger.getInstance().log("QuickPay", e);
        }

        return Value.empty();
    }
}
