package com.belvofen.vpn.ui.components;

/**
 * Holds no state except kind. Invoke casts its single argument to the type its branch needs (Long
 * for kinds 0 and 1, k0.d_2 for 2, f0.d_2 for 3 and any other value) and returns the matching
 * static function's result.
 */
public final class ClockTimeMapper implements B2.c_2 {

    public final int kind;

    public ClockTimeMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
          case 0:
            {
                return PlanetKt$rememberHeroClock$1$1.identityTime((Long) value);
            }
          case 1:
            {
                return PlanetKt$rememberHeroClock$1$1.identityFrame((Long) value);
            }
          case 2:
            {
                return BottomNavKt.drawBottomBorder((k0.d_2) value);
            }
          case 3:
            {
                return ConnectButtonKt.drawPremiumBackground((f0.d_2) value);
            }
        }
        return PremiumStatusCardKt.drawPremiumStatusCard((f0.d_2) value);
    }
}
