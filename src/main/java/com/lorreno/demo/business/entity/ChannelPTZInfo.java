/*
 * Carries the three values that DeviceBusiness.controlPTZ passes on for one movement command.
 */
package com.lorreno.demo.business.entity;

/** One PTZ order: move in a direction (or stop), for a short or long time. */
public class ChannelPTZInfo {
    public enum Operation { Move, Stop }
    public enum Direction { Up, Down, Left, Right, ZoomIn, ZoomOut }
    public enum Duration { Short, Long }

    /**
     * operation and direction are fixed at construction; only duration can change, and it stays
     * Short until setDuration runs.
     */
    private final Operation operation;
    private final Direction direction;
    private Duration duration = Duration.Short;

    public ChannelPTZInfo(Operation operation, Direction direction) {
        this.operation = operation;
        this.direction = direction;
    }

    public Operation getOperation() { return operation; }
    public Direction getDirection() { return direction; }
    public Duration getDuration() { return duration; }
    public void setDuration(Duration duration) { this.duration = duration; }
}
