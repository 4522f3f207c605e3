/*
 * Stand-in for the product SDK's model of a ruleset: a named set of rules of one jurisdiction,
 * which the pilot may pick (optional), must follow (required), or is one of a group of which
 * exactly one applies (pick one: the jurisdiction's pick-one rulesets).
 */
package com.dalrera.airmapsdk.models.rules;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DalreRaRuleset implements Serializable {

    /** Whether the ruleset may be picked, always applies or is one of a pick-one group; b() ranks it (higher is listed first). */
    public enum Type {
        Optional(0),
        PickOne(1),
        Required(2);

        private final int priority;

        Type(int priority) {
            this.priority = priority;
        }

        public int b() {
            return priority;
        }
    }

    private String id;
    private String name;
    private String shortName;
    private String description;
    private Type type;
    private DalreRaJurisdiction jurisdiction;
    private List<DalreRaRule> rules = new ArrayList<>();

    public DalreRaRuleset() {
    }

    public String getId() {
        return id;
    }

    /** Same as {@link #getId()}. */
    public String c() {
        return getId();
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The ruleset name. */
    public String f() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The short name shown on a mission tag. */
    public String h() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /** The description. */
    public String i() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Optional, pick one or required. */
    public Type j() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /** The jurisdiction the ruleset belongs to. */
    public DalreRaJurisdiction d() {
        return jurisdiction;
    }

    public void setJurisdiction(DalreRaJurisdiction jurisdiction) {
        this.jurisdiction = jurisdiction;
    }

    public List<DalreRaRule> getRules() {
        return rules;
    }

    /** Same as {@link #getRules()}. */
    public List<DalreRaRule> g() {
        return getRules();
    }

    /** Replaces the rules (with evaluated ones from a briefing). */
    public void p(List<DalreRaRule> rules) {
        this.rules = rules;
    }

    /** Same ruleset when the ids match: callers look rulesets up in lists. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DalreRaRuleset)) {
            return false;
        }
        String otherId = ((DalreRaRuleset) o).id;
        return id != null ? id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
