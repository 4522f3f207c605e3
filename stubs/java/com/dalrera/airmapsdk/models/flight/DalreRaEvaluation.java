/*
 * Stand-in for the product SDK's model of a flight plan evaluation: the rulesets that apply to the
 * planned area, with each rule's and flight feature's status.
 */
package com.dalrera.airmapsdk.models.flight;

import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DalreRaEvaluation implements Serializable {

    private List<DalreRaRuleset> rulesets = new ArrayList<>();

    public DalreRaEvaluation() {
    }

    public DalreRaEvaluation(List<DalreRaRuleset> rulesets) {
        this.rulesets = rulesets;
    }

    public List<DalreRaRuleset> getRulesets() {
        return rulesets;
    }
}
