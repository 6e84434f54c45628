/*
 * Concrete activity with no members of its own; ComoAppActivity supplies all of its behavior.
 */
package led.android.grancasinola;

import led.android.comoapp.ComoAppActivity;

public class GranCasinoLaActivity extends ComoAppActivity {
}
