package com.evrorex.beacons.model;

import java.io.Serializable;

public class Beacon implements Serializable {

	private static final long serialVersionUID = 1L;
}
