/*
 * Zero-argument navigation callback that holds one NavEntry and a kind. On invoke it passes that
 * entry to one of twenty-six static route helpers spread over the VaiaNavHostKt$VaiaNavHost$3$5$1$
 * holder classes and returns whatever the helper returns. Forward helpers (profiles, stats,
 * diagnostics, premium, inbox, home, logs, connection check, terms, privacy, more, about, general)
 * and back helpers (navigateBack, goBack) all share this one shape. A single class therefore
 * covers every route action of the nav host.
 */
package com.belvofen.vpn.ui.navigation;

import functions.Clock;

import routing.NavEntry;

// Navigation action of the nav host; kind selects which route handler runs.
public final class NavRouteLambdaDispatcher implements Clock {
    public final int kind;
    /**
     * The entry every case receives; it is set at construction and never replaced, so each invoke
     * acts on the same NavEntry.
     */
    public final NavEntry state;

    public NavRouteLambdaDispatcher(NavEntry entry, int kind) {
        this.kind = kind;
        this.state = entry;
    }

    @Override
    public final Object invoke() {
        Object obj;
        // Several kinds share one holder: 0 to 4 use $1, 5 to 7 use $13, 9 to 11 use $15 and 20 to
        // 23 use $7. The holder suffix alone therefore does not identify a route.
        switch (this.kind) {
            case 0:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$1.navigateToProfiles(this.state);
                return obj;
            case 1:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$1.navigateToStats(this.state);
                return obj;
            case 2:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$1.navigateToDiagnostics(this.state);
                return obj;
            case 3:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$1.navigateToPremium(this.state);
                return obj;
            case 4:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$1.navigateToInbox(this.state);
                return obj;
            case 5:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$13.navigateToHome(this.state);
                return obj;
            case 6:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$13.navigateToLogs(this.state);
                return obj;
            case 7:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$13.navigateToConnectionCheck(this.state);
                return obj;
            case 8:
                // Kinds 8, 9, 12, 13, 14 and 15 all call navigateBack, but on different holders,
                // so they are not interchangeable.
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$14.navigateBack(this.state);
                return obj;
            case 9:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$15.navigateBack(this.state);
                return obj;
            case 10:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$15.navigateToTerms(this.state);
                return obj;
            case 11:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$15.navigateToPrivacy(this.state);
                return obj;
            case 12:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$16.navigateBack(this.state);
                return obj;
            case 13:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$17.navigateBack(this.state);
                return obj;
            case 14:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$2.navigateBack(this.state);
                return obj;
            case 15:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$20.navigateBack(this.state);
                return obj;
            case 16:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$3.goBack(this.state);
                return obj;
            case 17:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$4.goBack(this.state);
                return obj;
            case 18:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$5.navigateToHome(this.state);
                return obj;
            case 19:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$6.navigateToHome(this.state);
                return obj;
            case 20:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$7.navigateToMore(this.state);
                return obj;
            case 21:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$7.navigateToAbout(this.state);
                return obj;
            case 22:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$7.navigateToGeneral(this.state);
                return obj;
            case 23:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$7.navigateToPremium(this.state);
                return obj;
            case 24:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$8.goBack(this.state);
                return obj;
            // Kind 25 and any unlisted value, such as 26 or -1, reach $9.goBack. A new route needs
            // its own case above this one, or it silently goes back instead.
            default:
                obj = VaiaNavHostKt$VaiaNavHost$3$5$1$9.goBack(this.state);
                return obj;
        }
    }
}
