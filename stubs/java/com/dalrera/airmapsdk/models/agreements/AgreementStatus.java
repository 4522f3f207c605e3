/*
 * Stand-in for the product SDK's model of whether the signed-in pilot has accepted an agreement.
 */
package com.dalrera.airmapsdk.models.agreements;

public class AgreementStatus {

    private String agreementId;
    private boolean agreed;

    public AgreementStatus() {
    }

    public AgreementStatus(String agreementId, boolean agreed) {
        this.agreementId = agreementId;
        this.agreed = agreed;
    }

    public boolean isAgreed() {
        return agreed;
    }

    /** Same as {@link #isAgreed()}. */
    public boolean b() {
        return isAgreed();
    }
}
