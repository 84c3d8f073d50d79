package app.catalog.print.model;

/**
 * Print options of a purchase order: header (H), footer (F) and footer-note (I) flags and whether firm details are printed.
 */
public class PrintSettings {
    private Boolean flagH;
    private Boolean flagF;
    private Boolean flagI;
    private boolean firmDetailsEnabled;

    public Boolean getFlagH() {
        return flagH;
    }

    public void setFlagH(Boolean flagH) {
        this.flagH = flagH;
    }

    public Boolean getFlagF() {
        return flagF;
    }

    public void setFlagF(Boolean flagF) {
        this.flagF = flagF;
    }

    public Boolean getFlagI() {
        return flagI;
    }

    public void setFlagI(Boolean flagI) {
        this.flagI = flagI;
    }

    public boolean isFirmDetailsEnabled() {
        return firmDetailsEnabled;
    }

    public void setFirmDetailsEnabled(boolean firmDetailsEnabled) {
        this.firmDetailsEnabled = firmDetailsEnabled;
    }
}
