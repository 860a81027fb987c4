// Stand-in for the IranKish MPG payment SDK (com.irankish.mpg.core), not served by any registry:
// Transfer, the extra part of a card-to-card transfer receipt.
package com.irankish.mpg.core.domain.receipt;

public class Transfer {
    private final String sourcePAN;
    private final String destinationPAN;
    private final String destinationOwner;

    public Transfer(String sourcePAN, String destinationPAN, String destinationOwner) {
        this.sourcePAN = sourcePAN;
        this.destinationPAN = destinationPAN;
        this.destinationOwner = destinationOwner;
    }

    public String getSourcePAN() { return sourcePAN; }

    public String getDestinationPAN() { return destinationPAN; }

    public String getDestinationOwner() { return destinationOwner; }
}
