package com.components;

/**
 * Base of the statistics components that ComponentStatisticHandler fans calls out to.
 */
public abstract class ComponentStatistics implements StatisticsInterface {
}
